/*
 * Re-exports the is_tablet bool resource id that DeviceInfo reads.
 */
package com.brivirel.ads.advertiser.base;

public final class BoolRes {
    public static final int is_tablet = R.bool.is_tablet;

    private BoolRes() {
    }
}
