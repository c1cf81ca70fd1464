package com.talvato.android.quinoa.lib.components;

/**
 * What an event belongs to: continuous collection, the general log or a visit.
 */
public enum ParentEventType {
    CONTINUOUS,
    GENERAL,
    VISIT
}
