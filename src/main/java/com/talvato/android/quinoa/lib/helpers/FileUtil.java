/*
 * Provides file helpers for the SDK: locked delete and copy, gzip compression and decompression,
 * merging gzipped files in size-bounded batches, whole-file and line reads, writes and appends,
 * and filtering of file collections. Every byte copy goes through copyStream with a 1 KB buffer.
 * zipIt, unzipIt and both concatenateGzippedFiles methods log IO errors through TRACER instead of
 * throwing them. The other IO methods pass errors on to the caller. The batch merge works because
 * GZIPInputStream reads a series of concatenated gzip members as one stream.
 */
package com.talvato.android.quinoa.lib.helpers;

import androidx.annotation.NonNull;
import android.util.SparseArray;

import com.talvato.android.quinoa.lib.Tracer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Common File related tasks
 */
public class FileUtil {

    /**
     * Sets the chunk size of every byte and char copy loop here, and is the multiplier that turns
     * batchSizeKb into bytes.
     */
    private static final int ONE_KB_BYTES = 1024;

    private static final Tracer TRACER = new Tracer(FileUtil.class.getSimpleName());

    /**
     * Blocks until it holds an exclusive lock on the whole file, so the delete waits for any other
     * lock holder. It then releases the lock and closes the channel before deleting. Mode "rw"
     * creates an empty file if none exists. The result is true only when delete reports success
     * and the file is gone afterwards.
     */
    public boolean deleteFile(File file) throws IOException {
        RandomAccessFile rFile;
        FileChannel lockChannel = null;
        FileLock lockObj;
        try {
            rFile = new RandomAccessFile(file, "rw");
            lockChannel = rFile.getChannel();

            // Wait until no one else holds a lock on the file before deleting it
            lockObj = lockChannel.lock();
        } catch (Throwable e) {
            // If opening or locking fails, the channel is closed when one was obtained, and the
            // original error is rethrown to the caller.
            if (lockChannel != null) {
                lockChannel.close();
            }
            throw e;
        }

        if (lockObj != null) {
            lockObj.release();
        }

        if (lockChannel != null) {
            lockChannel.close();
        }

        return file.delete() && !file.exists();
    }

    /**
     * Copies src to dst with a single channel transfer while holding an exclusive lock on the
     * destination. IO errors reach the caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileInputStream inFileStream = new FileInputStream(src);
        FileOutputStream outFileStream;
        try {
            // Opening the destination truncates it. If that fails, the already opened source
            // stream is closed before rethrowing.
            outFileStream = new FileOutputStream(dst);
        } catch (IOException e) {
            inFileStream.close();
            throw e;
        }

        FileChannel inChannel = inFileStream.getChannel();
        FileChannel outChannel = outFileStream.getChannel();
        FileLock fileExclusiveWriteLock = outChannel.lock(0, outChannel.size(), false);
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            // Cleanup runs even when the transfer throws. The lock is released before the output
            // channel that owns it is closed.
            if (inChannel != null) {
                inChannel.close();
            }

            if (fileExclusiveWriteLock != null) {
                fileExclusiveWriteLock.release();
            }

            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Writes source gzip-compressed to target, replacing any existing content. Errors are only
     * logged, so the caller gets no signal of failure, and a failed run can leave a partial
     * target.
     */
    public void zipIt(String source, String target) {
        GZIPOutputStream gzos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            gzos = new GZIPOutputStream(fos);

            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(source));

                copyStream(in, gzos);
            } finally {
                if (null != in) {
                    in.close();
                }
            }
        } catch (IOException ex) {
            TRACER.traceError(ex);
        } finally {
            try {
                // Closing the gzip stream writes the gzip trailer and closes fos. The target is a
                // complete gzip file only after this close.
                if (null != gzos) {
                    gzos.close();
                }
            } catch (IOException e) {
                TRACER.traceError(e);
            }
        }
    }

    /**
     * This method splits the files into batches by size and concatenates the gzipped files
     * of each batch into the first file of that batch.
     *
     * @param files list of files
     */
    public void concatenateGzippedFiles(Collection<File> files, int batchSizeKb) {
        // Files are assigned to batches in iteration order. With a limit of 100 KB and sizes of 60,
        // 50 and 30 KB, batch 0 is [60] and batch 1 is [50, 30]. A single file larger than the
        // limit still gets a batch of its own.
        SparseArray<List<File>> batches = new SparseArray<>();

        // Tracks the current batch key and the bytes already assigned to that batch.
        int currentBatch = 0;
        long currentBatchSize = 0;
        for (File file : files) {
            long fileSize = file.length();
            // Casting to long before multiplying keeps large batchSizeKb values from overflowing
            // int. If the first file alone exceeds the limit, keys start at 1, which SparseArray
            // allows.
            if (currentBatchSize + fileSize > (long) batchSizeKb * ONE_KB_BYTES) {
                currentBatch++;
                currentBatchSize = fileSize;
            } else {
                currentBatchSize += fileSize;
            }

            List<File> batchOfFiles = batches.get(currentBatch);
            if (batchOfFiles == null) {
                batchOfFiles = new ArrayList<>();
                batches.put(currentBatch, batchOfFiles);
            }

            batchOfFiles.add(file);
        }

        // Walks the batches by position with valueAt, so gaps in the keys do not matter.
        for (int i = 0; i < batches.size(); i++) {
            List<File> batch = batches.valueAt(i);

            // A one-file batch has nothing to merge.
            if (batch != null && batch.size() >= 2) {
                concatenateGzippedFiles(batch);
            }
        }
    }

    /**
     * This method concatenates the gzipped files into the first file.
     *
     * @param files list of files
     */
    private void concatenateGzippedFiles(@NonNull List<File> files) {
        // Appends the raw bytes of each later file to the first file. The first file then
        // decompresses to the contents of all the files in list order.
        try {
            File firstFile = files.get(0);
            // Append mode keeps the gzip member already in the first file, so the new members
            // follow it.
            FileOutputStream firstFileStream = new FileOutputStream(firstFile, true);
            List<FileInputStream> inputStreams = new ArrayList<>();

            // Start from 1, since we are writing to files.get(0)
            try {
                for (int i = 1; i < files.size(); i++) {
                    File file = files.get(i);
                    inputStreams.add(new FileInputStream(file));
                }
            } catch (IOException e) {
                // If any input fails to open, the streams already opened and the output are closed
                // and nothing is appended.
                for (FileInputStream in : inputStreams) {
                    in.close();
                }
                firstFileStream.close();
                throw e;
            }

            // Reads the inputs one after another in list order. Closing it also closes the inputs.
            SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(inputStreams));

            try {
                copyStream(sis, firstFileStream);
            } finally {
                sis.close();
                firstFileStream.close();
            }

            // Delete old files (start from 1, since we will be using files.get(0)
            for (int i = 1; i < files.size(); i++) {
                // Runs only after copyStream returns without an exception, so a failed copy leaves
                // every source file in place.
                files.get(i).delete();
            }
        } catch (IOException ex) {
            TRACER.traceError(ex);
        }
    }

    /**
     * Decompresses the gzip file source into target, replacing any existing content. Errors are
     * logged and not thrown.
     */
    public void unzipIt(String source, String target) {
        GZIPInputStream gzos = null;
        try {
            File fileIn = new File(source);
            FileInputStream fis = new FileInputStream(fileIn);
            try {
                // The constructor reads the gzip header and throws on input that is not gzip. fis
                // is closed here because gzos is still null, so the outer finally would not close
                // it.
                gzos = new GZIPInputStream(fis);
            } catch (IOException e) {
                fis.close();
                throw e;
            }

            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(new File(target)));

                copyStream(gzos, out);
            } finally {
                if (null != out) {
                    out.close();
                }
            }
        } catch (IOException ex) {
            TRACER.traceError(ex);
        } finally {
            try {
                if (null != gzos) {
                    gzos.close();
                }
            } catch (IOException e) {
                TRACER.traceError(e);
            }
        }
    }

    /**
     * Reads every byte in 1 KB chunks. ByteArrayOutputStream.toString() decodes them with the
     * platform default charset. An empty file gives an empty string.
     */
    public String readFile(String filePath) throws IOException {
        FileInputStream fis = new FileInputStream(new File(filePath));

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] readBytes = new byte[ONE_KB_BYTES];
            int noOfReadBytes = -1;
            while ((noOfReadBytes = fis.read(readBytes)) != -1) {
                buffer.write(readBytes, 0, noOfReadBytes);
            }

            return buffer.toString();
        } finally {
            fis.close();
        }
    }

    /**
     * Returns the lines without their terminators, decoded with the platform default charset. An
     * empty file gives an empty list.
     */
    public List<String> readLinesFromFile(File file) throws IOException {
        List<String> readLines = new ArrayList<>();

        FileReader filReader = new FileReader(file);
        BufferedReader reader = new BufferedReader(filReader);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                readLines.add(line);
            }
        } finally {
            if (null != reader) {
                reader.close();
            }
        }

        return readLines;
    }

    /**
     * FileWriter truncates any existing content, so afterwards the file holds exactly content.
     * createNewFile's result is not used.
     */
    public void writeFile(String filePath, String content) throws IOException {
        File file = new File(filePath);
        file.createNewFile();

        BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
        StringReader reader = new StringReader(content);

        try {
            char[] buffer = new char[ONE_KB_BYTES];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, count);
            }
        } finally {
            writer.close();
        }
    }

    /**
     * Adds content at the end of the file. FileWriter in append mode creates the file if it is
     * missing.
     */
    public void appendToFile(File file, String content) throws IOException {
        FileWriter writer = new FileWriter(file, true);
        BufferedWriter bufferedWriter = new BufferedWriter(writer);
        try {
            bufferedWriter.write(content);
        } finally {
            bufferedWriter.close();
        }
    }

    /**
     * Copies until read reports end of stream. Neither stream is flushed or closed, so the caller
     * owns both.
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[ONE_KB_BYTES];
        int count;

        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Sizes the buffer from the file length at call time and fills it with a single read call.
     */
    public byte[] toByteArray(File input) throws IOException {
        byte[] bytes = new byte[(int) input.length()];

        FileInputStream fis = new FileInputStream(input);

        try {
            fis.read(bytes);
        } finally {
            if (null != fis) {
                fis.close();
            }
        }

        return bytes;
    }

    /**
     * When except is null, returns the very collection passed in. Otherwise returns a new list, in
     * iteration order, without any entry equal to except.
     */
    public Collection<File> getFilesExcept(Collection<File> originalFiles, File except) {
        Collection<File> result = originalFiles;

        if (except != null) {
            result = new ArrayList<>();
            for (File f : originalFiles) {
                if (!f.equals(except)) {
                    result.add(f);
                }
            }
        }

        return result;
    }

    /**
     * Works like the single-file version, but drops each entry that toExclude contains. A null
     * toExclude returns originalFiles itself.
     */
    public Collection<File> getFilesExcept(Collection<File> originalFiles, Collection<File> toExclude) {
        Collection<File> result = originalFiles;

        if (toExclude != null) {
            result = new ArrayList<>();
            for (File f : originalFiles) {
                if (!toExclude.contains(f)) {
                    result.add(f);
                }
            }
        }

        return result;
    }
}
