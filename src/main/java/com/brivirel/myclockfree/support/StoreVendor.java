package com.brivirel.myclockfree.support;

/**
 * Enumeration with supported store vendors.
 *
 */
public enum StoreVendor {

    /**
     * Amazon vendor.
     */
    AMAZON,

    /**
     * Samsung vendor.
     */
    SAMSUNG,

    /**
     * HTC vendor.
     */
    HTC,

    /**
     * Unknown vendor.
     */
    UNKNOWN;
}
