package com.talvato.android.quinoa.lib.playservices.awareness;

/**
 * The Awareness snapshots the SDK asks for.
 */
public enum SnapshotApiType {
    HEADPHONE_STATE
}
