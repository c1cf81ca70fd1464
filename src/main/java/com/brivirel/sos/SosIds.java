/*
 * Copies view ids from the app's R class so the sos code can name its views through a class of its
 * own. The private constructor keeps the class from being instantiated, and its fields are all
 * static constants.
 */
package com.brivirel.sos;

import com.brivirel.myclockfree.R;

/**
 * View ids of the sos screens and views.
 */
public final class SosIds {
    public static final int fragment_container = R.id.fragment_container;
    public static final int contentView = R.id.contentView;
    public static final int titleTextView = R.id.titleTextView;
    public static final int priceTextView = R.id.priceTextView;
    public static final int ctaContent = R.id.ctaContent;
    public static final int ctaImage = R.id.ctaImage;
    public static final int ctaText = R.id.ctaText;
    public static final int savingSubscriptionView = R.id.savingSubscriptionView;
    public static final int buttonContentView = R.id.buttonContentView;
    public static final int infoTextView = R.id.infoTextView;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;

    private SosIds() {
    }
}
