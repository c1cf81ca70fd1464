package com.brivirel.myclockfree;

/** The app's styleable resources under the names the code uses. */
public final class StyleableAttrs {
    public static final int[] BottomCancelOkPanel = R.styleable.BottomCancelOkPanel;
    public static final int[] TextCheckboxPreference = R.styleable.TextCheckboxPreference;
    public static final int[] TextIconPreference = R.styleable.TextIconPreference;
}
