/*
 * Re-exports the resource id of the banner height dimension.
 */
package com.brivirel.ads.advertiser.base;

public final class DimenRes {
    public static final int advertiser_banner_height = R.dimen.advertiser_banner_height;

    private DimenRes() {
    }
}
