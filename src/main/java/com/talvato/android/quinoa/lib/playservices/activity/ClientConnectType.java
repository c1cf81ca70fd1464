package com.talvato.android.quinoa.lib.playservices.activity;

/**
 * Whether a queued Play services request starts or stops updates.
 */
public enum ClientConnectType {
    START,
    STOP
}
