/*
 * For each rounded view, holds the attribute array for obtainStyledAttributes and the index of one
 * attribute in the TypedArray it returns, both copied from the app's R class.
 */
package com.brivirel.sos;

import com.brivirel.myclockfree.R;

/**
 * Styleable attributes of the sos views.
 */
public final class SosStyleables {
    public static final int[] RoundedTextView = R.styleable.RoundedTextView;
    public static final int RoundedTextView_cornerRadius = R.styleable.RoundedTextView_cornerRadius;
    public static final int[] RoundedExpandableTextView = R.styleable.RoundedExpandableTextView;
    public static final int RoundedExpandableTextView_expandedElevation = R.styleable.RoundedExpandableTextView_expandedElevation;

    private SosStyleables() {
    }
}
