/*
 * Manages one append-only text file of newline-terminated event entries, whose path is saved
 * through an EventDataFileKeeper so a later instance can reopen it. Callers load or create the
 * file first, then write entries. The writer is flushed each time the pending character count
 * reaches numCharactersBeforeFlush. fileCanBeClosed turns true once the character count reaches
 * half the configured byte limit. close flushes, releases the writer and forgets the file, but
 * leaves the keeper's stored name untouched.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.VisibleForTesting;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class EventDataFile {

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, which gives a cut-off of 1,572,864 characters.
     */
    public static final int MAX_FILE_SIZE_IN_BYTES = 3 * 1024 * 1024; // 3MB
    /**
     * 3 * 1024 + 512 = 3,584 characters between flushes.
     */
    public static final int NUM_CHARACTERS_BEFORE_FLUSH = 3 * 1024  + 512;

    private final int cutOffNumCharactersPerFile;
    private final int numCharactersBeforeFlush;
    private EventDataDirectory dataDirectory;
    private EventFileType eventFileType;
    private EventDataFileKeeper eventDataFileKeeper;
    private OutputStreamWriter writer;
    private File file;
    private long numCharactersWritten;
    private long numCharactersSinceLastFlush;

    public EventDataFile(EventDataDirectory dataDirectory,
                         EventFileType eventFileType,
                         EventDataFileKeeper eventDataFileKeeper,
                         int maxFileSizeInBytesRaw,
                         int numCharactersBeforeFlush) {
        this.dataDirectory = dataDirectory;
        this.eventFileType = eventFileType;
        this.eventDataFileKeeper = eventDataFileKeeper;
        // The character cut-off is half of the given maximum file size in bytes.
        this.cutOffNumCharactersPerFile = maxFileSizeInBytesRaw / 2;
        this.numCharactersBeforeFlush = numCharactersBeforeFlush;
    }

    /**
     * Appends to the file the keeper still has on disk; otherwise it creates and registers a new
     * one.
     */
    void loadExistingFileOrCreateNewFile() {
        this.file = eventDataFileKeeper.getCurrentFile();
        if (file == null) {
            createNewFile(true);
            return;
        }

        createStreamWriter();
    }

    void createNewFile(boolean setupWriterAndStream) {
        String filename = generateFileName();
        eventDataFileKeeper.saveCurrentFileName(filename);

        openOrCreateFile(filename);
        // With false, the file is created and registered but left closed, so file is null
        // afterwards and isFileLoaded returns false.
        if (setupWriterAndStream) {
            createStreamWriter();
        } else {
            try {
                close();
            } catch (IOException ioe) {
                Log.e("EventDataFile", "Error closing file", ioe);
            }
        }
    }

    boolean writeEntry(String eventEntry) {

        try {
            if (writer != null) {
                writer.write(eventEntry);
                writer.write("\n");

                // add 1 for the newline character
                int freShValue = eventEntry.length() + 1;
                // Example with the default limit of 3,584: with 3,500 pending, a 99-character
                // entry (100 with the newline) reaches 3,600, so the writer flushes and the
                // counter resets to 0; adding the 100 then leaves 100 pending.
                if (numCharactersSinceLastFlush + freShValue >= numCharactersBeforeFlush) {
                    flush();
                }
                numCharactersSinceLastFlush += freShValue;
                numCharactersWritten += freShValue;
                return true;
            }
        } catch (IOException ioe) {
            // A write failure forgets the file, so isFileLoaded reports false and fileCanBeClosed
            // reports true, and then rethrows the error unchecked.
            file = null;
            throw new RuntimeException(ioe);
        }
        // false means no writer is open, for example after close or after createNewFile(false).
        return false;
    }

    void flush() throws IOException {
        writer.flush();
        numCharactersSinceLastFlush = 0;
    }

    void close() throws IOException {
        if (this.writer != null) {
            try {
                writer.flush();
            } finally {
                writer.close();
                writer = null;
                file = null;
            }
        }
        file = null;
    }

    boolean isFileLoaded() {
        return file != null;
    }

    boolean fileCanBeClosed() {
        // True when there is no file, the file was removed from disk, or the count has reached the
        // cut-off (1,572,864 characters with the default size).
        return ((file == null) || (!file.exists()) || (numCharactersWritten >= cutOffNumCharactersPerFile));
    }

    @VisibleForTesting
    protected String generateFileName() {
        // Absolute path made of the directory, then the prefix, an underscore and a random UUID,
        // then a dot and the extension.
        String filename = dataDirectory.getPath() + File.separator + eventFileType.getPrefix() + "_" + UUID.randomUUID().toString();
        filename = filename + "." + eventFileType.getExtension();
        return filename;
    }

    private void createStreamWriter() {
        try {
            // Opens in append mode so existing content is kept.
            FileOutputStream fileOutputStream= new FileOutputStream(file, true);
            writer = new OutputStreamWriter(fileOutputStream);
            // Estimates the characters already present as half the file's byte length, the same
            // 2:1 ratio used for the cut-off, so a reopened file keeps counting toward the limit.
            numCharactersWritten = file.length() / 2;
            numCharactersSinceLastFlush = 0;
        } catch (IOException ioe) {
            file = null;
            throw new RuntimeException(ioe);
        }
    }

    private void openOrCreateFile(String filename) {
        try {
            file = new File(filename);
            // A path that already exists is treated as an error rather than reused, so a newly
            // created file always starts empty.
            if (file.exists()) {
                throw new FileNotFoundException("Unable to open file " + filename);
            }
            
            File directory = file.getParentFile();
            if (directory == null) {
                throw new FileNotFoundException("Unable to create directories: " + directory.getAbsolutePath());
            }
            // Creates any missing parent directories before creating the empty file; both counters
            // start at zero.
            directory.mkdirs();
            file.createNewFile();
            numCharactersWritten = 0;
            numCharactersSinceLastFlush = 0;
        } catch (IOException ioe) {
            file = null;
            throw new RuntimeException(ioe);
        }
    }

    public File getFile() {
        return file;
    }

    @VisibleForTesting
    long getNumCharactersWritten() {
        return numCharactersWritten;
    }

    @VisibleForTesting
    long getNumCharactersSinceLastFlush() {
        return numCharactersSinceLastFlush;
    }
}
