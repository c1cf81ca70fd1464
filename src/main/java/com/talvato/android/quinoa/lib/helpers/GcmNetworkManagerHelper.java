/*
 * Builds GcmNetworkManager task descriptions for the SDK's services. Every task built here is
 * persisted across reboots and requires a connected network. One-off tasks share oneoffBuilder,
 * which sets their execution window. Periodic tasks get a flex of one fifth of their period.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

/**
 * Builds the SDK's GCM tasks. They need a network connection and survive reboots.
 */
public final class GcmNetworkManagerHelper {
    /** A one-off task without a window runs within this many seconds. */
    static final long IMMEDIATE_WINDOW_END_SECS = 30L;
    /** A periodic task may run in the last fifth of its period. */
    static final int PERIODIC_FLEX_DIVISOR = 5;

    private GcmNetworkManagerHelper() {
    }

    public static OneoffTask buildOneoffTask(Class<? extends GcmTaskService> service, String tag) {
        // Passes null extras, so the task carries none.
        return buildOneoffTask(service, tag, null);
    }

    public static OneoffTask buildOneoffTask(Class<? extends GcmTaskService> service, String tag, Bundle extras) {
        // The window runs from 0 to 30 seconds, and update-current is true, so the task replaces a
        // pending one with the same tag.
        return oneoffBuilder(service, tag, 0L, IMMEDIATE_WINDOW_END_SECS, true).setExtras(extras).build();
    }

    public static OneoffTask buildOneoffTask(Class<? extends GcmTaskService> service, String tag,
                                             long windowStartSeconds, long windowEndSeconds, boolean isUpdate) {
        return oneoffBuilder(service, tag, windowStartSeconds, windowEndSeconds, isUpdate).build();
    }

    public static PeriodicTask buildPeriodicTask(Class<? extends GcmTaskService> service, String tag,
                                                 long intervalSeconds, boolean isUpdate) {
        // The flex uses integer division: a period of 3600 seconds gives a flex of 720, and a
        // period under 5 seconds gives 0.
        return new PeriodicTask.Builder()
                .setService(service)
                .setTag(tag)
                .setPeriod(intervalSeconds)
                .setFlex(intervalSeconds / PERIODIC_FLEX_DIVISOR)
                .setUpdateCurrent(isUpdate)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .build();
    }

    private static OneoffTask.Builder oneoffBuilder(Class<? extends GcmTaskService> service, String tag,
                                                    long windowStartSeconds, long windowEndSeconds, boolean isUpdate) {
        OneoffTask.Builder builder = new OneoffTask.Builder();
        builder.setService(service)
                .setTag(tag)
                .setUpdateCurrent(isUpdate)
                .setPersisted(true)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED);
        // The window is set last and the builder is returned unbuilt, so callers can still add
        // extras before calling build.
        return builder.setExecutionWindow(windowStartSeconds, windowEndSeconds);
    }
}
