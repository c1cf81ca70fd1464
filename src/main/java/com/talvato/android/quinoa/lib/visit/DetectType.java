package com.talvato.android.quinoa.lib.visit;

/**
 * What a visit was detected by.
 */
public enum DetectType {
    LOCATION,
    WIFI,
    VERIFICATION
}
