/*
 * Wraps another EventDataRecorder so that every recorded event is followed by closing the
 * recording file. File management calls go straight through to the wrapped recorder.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.io.File;

/**
 * An event data recorder that automatically closes the file after writing the event data.
 */
public class AutoCloseableEventDataRecorder implements EventDataRecorder {

    private EventDataRecorder innerRecorder;

    public AutoCloseableEventDataRecorder(EventDataRecorder innerRecorder) {
        this.innerRecorder = innerRecorder;
    }

    @Override
    public void closeFile()
    {
        innerRecorder.closeFile();
    }

    @Override
    public void rolloverFile(boolean fileGoingIntoApp) {
        innerRecorder.rolloverFile(fileGoingIntoApp);
    }

    @Nullable
    @Override
    public File getActiveFile() {
        return innerRecorder.getActiveFile();
    }

    @Override
    public void onEventOccured(EventItemSource eventSource, EventItem item) {
        innerRecorder.onEventOccured(eventSource, item);
        // Runs only after the inner write returns, so the file is closed once per event, for
        // regular and high-frequency events alike.
        closeFile();
    }

    @Override
    public void onEventOccurred(EventItemSource eventSource, HighFrequencyEventItem item) {
        innerRecorder.onEventOccurred(eventSource, item);
        closeFile();
    }
}
