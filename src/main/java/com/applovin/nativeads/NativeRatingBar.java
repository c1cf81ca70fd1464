/*
 * Rating bar whose progress drawable is tinted with one colour. By default that colour is the
 * theme's colorAccent, and for views inflated from XML the ao_rating_color attribute overrides it.
 * Each constructor resolves the colour and then calls init, which applies the tint.
 */
package com.applovin.nativeads;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.brivirel.ads.advertiser.base.SessionManager;

public class NativeRatingBar extends AppCompatRatingBar {
    /**
     * Black only until a constructor runs: every constructor path reaches parseAccentColor, which
     * overwrites it with the theme value.
     */
    private int mRatingBarColor = Color.BLACK;

    public NativeRatingBar(Context context) {
        super(context);
        parseAccentColor(context);
        init();
    }

    public NativeRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For XML inflation init runs twice, inside parseAttributes and again here; re-tinting
        // with the same colour has no further effect.
        parseAttributes(context, attrs);
        init();
    }

    public NativeRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (true) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    private void init() {
        Drawable progressDrawable = getProgressDrawable();

        progressDrawable.setTint(mRatingBarColor);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        parseAccentColor(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, SessionManager.NativeRatingBar);
        // When the attribute is missing, getColor falls back to the accent colour already held in
        // mRatingBarColor.
        mRatingBarColor = ta.getColor(SessionManager.NativeRatingBar_ao_rating_color, mRatingBarColor);
        ta.recycle();
        init();
    }

    private void parseAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();

        Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        // data holds the colour when colorAccent resolves to a colour value in the current theme.
        mRatingBarColor = typedValue.data;
    }
}
