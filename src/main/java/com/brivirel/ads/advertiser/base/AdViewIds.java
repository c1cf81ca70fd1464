/*
 * Re-exports the native ad layout's view ids as constants of this class, so binding code can refer
 * to them by these names.
 */
package com.brivirel.ads.advertiser.base;

/**
 * Ids of the views a native ad layout binds.
 */
public final class AdViewIds {
    public static final int title_text_view = R.id.title_text_view;
    public static final int body_text_view = R.id.body_text_view;
    public static final int advertiser_textView = R.id.advertiser_textView;
    public static final int icon_image_view = R.id.icon_image_view;
    public static final int cta_button = R.id.cta_button;
    public static final int ad_options_view_container = R.id.ad_options_view_container;
    public static final int media_view_container = R.id.media_view_container;

    private AdViewIds() {
    }
}
