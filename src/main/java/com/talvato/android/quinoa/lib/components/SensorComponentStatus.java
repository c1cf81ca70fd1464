/*
 * Whether a component is running, after start, or halted, after stop.
 */
package com.talvato.android.quinoa.lib.components;

public enum SensorComponentStatus {
    STARTED,
    STOPPED
}
