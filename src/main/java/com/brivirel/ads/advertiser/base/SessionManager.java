/*
 * Re-exports styleable arrays and attribute indices of the native ad views. Each index selects its
 * attribute in a TypedArray obtained with the matching array.
 */
package com.brivirel.ads.advertiser.base;

/**
 * Styleable attributes of the ad views.
 */
public final class SessionManager {
    public static final int[] NativeRatingBar = R.styleable.NativeRatingBar;
    public static final int NativeRatingBar_ao_rating_color = R.styleable.NativeRatingBar_ao_rating_color;
    public static final int[] OptimizedNativeAd = R.styleable.OptimizedNativeAd;
    public static final int OptimizedNativeAd_native_ad_type = R.styleable.OptimizedNativeAd_native_ad_type;
    public static final int OptimizedNativeAd_custom_layout_id = R.styleable.OptimizedNativeAd_custom_layout_id;

    private SessionManager() {
    }
}
