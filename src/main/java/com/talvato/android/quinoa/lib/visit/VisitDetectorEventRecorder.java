/*
 * Wraps an AutoCloseableEventDataRecorder and forwards each EventDataRecorder call to it while
 * holding one static lock. Closing, rolling over, looking up the active file and recording events
 * therefore run one at a time across all threads and all instances.
 */
package com.talvato.android.quinoa.lib.visit;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.events.AutoCloseableEventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventItem;
import com.talvato.android.quinoa.lib.events.HighFrequencyEventItem;

import java.io.File;

public class VisitDetectorEventRecorder implements EventDataRecorder {

    private AutoCloseableEventDataRecorder innerRecorder;
    /**
     * The lock is static, so wrappers around different inner recorders still block each other.
     */
    private static final Object LOCK = new Object();

    public VisitDetectorEventRecorder(AutoCloseableEventDataRecorder innerRecorder) {
        this.innerRecorder = innerRecorder;
    }

    @Override
    public void closeFile() {
        synchronized (LOCK) {
            innerRecorder.closeFile();
        }
    }

    @Override
    public void rolloverFile(boolean closeAfter) {
        synchronized (LOCK) {
            innerRecorder.rolloverFile(closeAfter);
        }
    }

    @Nullable
    @Override
    public File getActiveFile() {
        // The file is read while the lock is held, but a rollover can replace it as soon as this
        // method returns.
        synchronized (LOCK) {
            return innerRecorder.getActiveFile();
        }
    }

    @Override
    public void onEventOccured(EventItemSource eventSource, EventItem event) {
        synchronized (LOCK) {
            innerRecorder.onEventOccured(eventSource, event);
        }
    }

    @Override
    public void onEventOccurred(EventItemSource eventSource, HighFrequencyEventItem event) {
        synchronized (LOCK) {
            innerRecorder.onEventOccurred(eventSource, event);
        }
    }
}
