/*
 * Polls every two seconds on the handler's thread and, once the shortest remaining interval has
 * elapsed since start, starts a service with a stop intent for that interval's sensors. start
 * stores the interval map, derives a sorted set of its keys, records the base time and posts the
 * first check. handleMessage reports at most one interval per check and posts itself again while
 * intervals remain. stop only removes queued checks; a later start clears and rebuilds the
 * intervals.
 */
package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.VisibleForTesting;
import android.util.SparseArray;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Managing class used for notifying when a sensor's specified pull time has finished.
 *
 * Implementation checks pending requests every two seconds and triggers a message when one of the sensors has finished.
 */
public class HandlerSensorPullingController extends Handler implements SensorPullingController {

    /**
     * Poll period, so a sensor stops up to this much late: a 5000 ms interval is first found due
     * at the 6000 ms check.
     */
    static final int CHECK_INTERVAL_MILLIS = 2000;
    static final int MSG_CHECK_NOT_FINISHED = 100;
    private static final Tracer TRACER = new Tracer("HandlerSensorPullingController");
    private TimeHelper timeHelper;
    private SensorPullingIntentHelper sensorPullingIntentHelper;
    private QuinoaContext quinoaContext;
    /**
     * The caller's own map, held by reference; handleMessage removes reported entries from it.
     */
    private SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals;
    /**
     * Ascending order, so first() is always the earliest deadline.
     */
    private SortedSet<Integer> pendingIntervals = new TreeSet<>(new IntervalsComparator());
    /**
     * Elapsed realtime taken in start; each deadline is scheduleTime plus its interval.
     */
    private long scheduleTime;


    /**
     * Initialise new HandlerSensorPullingController.
     * @param quinoaContext SDK context
     * @param timeHelper time helper
     * @param sensorPullingIntentHelper sensor pulling intent helper
     */
    public HandlerSensorPullingController(QuinoaContext quinoaContext, TimeHelper timeHelper,
                                          SensorPullingIntentHelper sensorPullingIntentHelper) {
        this.quinoaContext = quinoaContext;
        this.timeHelper = timeHelper;
        this.sensorPullingIntentHelper = sensorPullingIntentHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CHECK_NOT_FINISHED) {
            if (!pendingIntervals.isEmpty()) {
                // Only the earliest interval is checked, so when two are due at once the second is
                // reported on the next check.
                Integer pendingInterval = pendingIntervals.first();
                long finishTimeMs = scheduleTime + pendingInterval;
                long currentTimeMs = timeHelper.getElapsedRealtime();
                // Example: scheduleTime 10000 and interval 5000 give finishTimeMs 15000; a check
                // at 16000 reports it.
                if (currentTimeMs >= finishTimeMs) {
                    pendingIntervals.remove(pendingInterval);
                    Set<SensorComponentType> sensorsToStop = sensorsByPullingIntervals.get(pendingInterval);
                    // Removing the entry leaves the map holding only intervals not yet reported.
                    sensorsByPullingIntervals.remove(pendingInterval);

                    TRACER.trace("Notify " + sensorsToStop + " finished");

                    Intent intent = sensorPullingIntentHelper.buildIntentWithSensorsToStop(quinoaContext, sensorsToStop);
                    // The target service reads the sensor names back out of this intent.
                    quinoaContext.startService(intent);
                }

                // With nothing left no message is posted, so polling ends by itself.
                if (pendingIntervals.isEmpty()) {
                    TRACER.trace("No more intervals left to check. Stop controlling...");
                } else {
                    TRACER.trace(pendingIntervals + " left to check");
                    sendEmptyMessageDelayed(MSG_CHECK_NOT_FINISHED, CHECK_INTERVAL_MILLIS);
                }
            }

        }
    }

    @Override
    public void start(SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals) {
        TRACER.trace("Start checking: " + sensorsByPullingIntervals);

        this.sensorsByPullingIntervals = sensorsByPullingIntervals;
        // Rebuilt on each start so intervals from an earlier run are dropped.
        computePendingIntervals();

        // Taken after the map is stored; the first check runs one CHECK_INTERVAL_MILLIS later.
        scheduleTime = timeHelper.getElapsedRealtime();
        sendEmptyMessageDelayed(MSG_CHECK_NOT_FINISHED, CHECK_INTERVAL_MILLIS);
    }

    @Override
    public void stop() {
        TRACER.trace("Stop checking");
        // Leaves pendingIntervals and the map untouched.
        removeMessages(MSG_CHECK_NOT_FINISHED);
    }

    private void computePendingIntervals() {
        pendingIntervals.clear();
        for (int index = 0; index < sensorsByPullingIntervals.size(); index++) {
            pendingIntervals.add(sensorsByPullingIntervals.keyAt(index));
        }
    }

    @VisibleForTesting
    SortedSet<Integer> getPendingIntervals() {
        return pendingIntervals;
    }

    @VisibleForTesting
    long getScheduleTime() {
        return scheduleTime;
    }

    /**
     * Plain ascending integer order.
     */
    private static final class IntervalsComparator implements Comparator<Integer> {

        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs.compareTo(rhs);
        }
    }
}
