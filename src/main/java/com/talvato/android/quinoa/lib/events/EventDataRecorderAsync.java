/*
 * Wraps another EventDataRecorder so that event writes are queued on one background thread and
 * callers return at once. Both event methods hand the inner call to execute, which traces any
 * RuntimeException so the worker keeps running. closeFile and rolloverFile go through await, which
 * blocks the caller until that task, and so every event queued before it, has run. getActiveFile
 * skips the queue and asks the inner recorder directly.
 */
package com.talvato.android.quinoa.lib.events;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Writes events on a worker thread, in arrival order, so sensor threads never wait for the disk.
 * closeFile and rolloverFile wait until every earlier event is written.
 */
public class EventDataRecorderAsync implements EventDataRecorder {
    private static final Tracer TRACER = new Tracer("EventDataRecorderAsync");

    private final EventDataRecorder innerRecorder;
    /**
     * A single worker runs tasks one at a time in submission order, which keeps events in order
     * and makes await wait for all earlier writes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EventDataRecorderAsync(EventDataRecorder innerRecorder) {
        this.innerRecorder = innerRecorder;
    }

    @Override
    public void onEventOccured(final EventItemSource eventSource, final EventItem eventItem) {
        execute(new Runnable() {
            @Override
            public void run() {
                innerRecorder.onEventOccured(eventSource, eventItem);
            }
        });
    }

    @Override
    public void onEventOccurred(final EventItemSource eventSource, final HighFrequencyEventItem eventItem) {
        execute(new Runnable() {
            @Override
            public void run() {
                innerRecorder.onEventOccurred(eventSource, eventItem);
            }
        });
    }

    /** A failed write is traced; the next events are still written. */
    private void execute(final Runnable write) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    write.run();
                } catch (RuntimeException e) {
                    TRACER.traceError(e);
                }
            }
        });
    }

    @Override
    public void closeFile() {
        await(new Runnable() {
            @Override
            public void run() {
                innerRecorder.closeFile();
            }
        });
    }

    @Override
    public void rolloverFile(final boolean preventFileCreation) {
        await(new Runnable() {
            @Override
            public void run() {
                innerRecorder.rolloverFile(preventFileCreation);
            }
        });
    }

    @Nullable
    @Override
    public File getActiveFile() {
        // Not queued, so it can return the file as it was before pending writes or a pending
        // rollover run.
        return innerRecorder.getActiveFile();
    }

    private void await(Runnable task) {
        Future<?> future = executor.submit(task);
        try {
            // Any failure, including an ExecutionException from the inner task or an interrupt, is
            // only traced, and the caller carries on as if the close or rollover had finished.
            future.get();
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }
}
