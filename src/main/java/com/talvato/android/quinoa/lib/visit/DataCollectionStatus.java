package com.talvato.android.quinoa.lib.visit;

/**
 * Whether the sensors pulled around a visit are annotated (COLLECT) or recorded as they are.
 */
public enum DataCollectionStatus {
    COLLECT,
    SKIP_ON_DEPARTURE
}
