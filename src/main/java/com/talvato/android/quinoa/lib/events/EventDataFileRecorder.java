package com.talvato.android.quinoa.lib.events;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.IOException;

/**
 * Appends each event as a line to an event file, opening the file kept by its keeper (or a new
 * one) on the first write. A file that reaches its size limit is closed and a new one started.
 */
public class EventDataFileRecorder implements EventDataRecorder {
    private static final Tracer TRACER = new Tracer("EventDataFileRecorder");

    private final EventDataFile eventDataFile;
    private final EventItemWriter writer;

    public EventDataFileRecorder(EventDataFile eventDataFile, EventItemWriter writer) {
        this.eventDataFile = eventDataFile;
        this.writer = writer;
    }

    @Override
    public synchronized void onEventOccured(EventItemSource eventSource, EventItem eventItem) {
        try {
            writeLine(writer.write(eventSource, eventItem));
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public synchronized void onEventOccurred(EventItemSource eventSource, HighFrequencyEventItem eventItem) {
        writeLine(writer.write(eventSource, eventItem));
    }

    private void writeLine(String line) {
        if (line == null) {
            return;
        }
        if (!eventDataFile.isFileLoaded()) {
            eventDataFile.loadExistingFileOrCreateNewFile();
        }
        eventDataFile.writeEntry(line);
        if (eventDataFile.fileCanBeClosed()) {
            rolloverFile(false);
        }
    }

    @Override
    public synchronized void closeFile() {
        try {
            eventDataFile.close();
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    /**
     * Closes the current file; unless preventFileCreation, a new empty one becomes current.
     */
    @Override
    public synchronized void rolloverFile(boolean preventFileCreation) {
        closeFile();
        if (!preventFileCreation) {
            eventDataFile.createNewFile(false);
        }
    }

    @Nullable
    @Override
    public synchronized File getActiveFile() {
        return eventDataFile.getFile();
    }
}
