/*
 * Rounded text view that switches between a collapsed look and an expanded look. Collapsed means
 * its first measured width, the inherited corner radius and its starting elevation. Expanded means
 * the parent's measured width, square corners and the expandedElevation attribute. The first
 * onLayout builds one 200 ms animator per property and posts applyExpandedState, which snaps all
 * three properties to whatever the public expanded flag holds. The flag survives recreation
 * through the Bundle written in onSaveInstanceState.
 */
package com.brivirel.sos.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.brivirel.sos.SosStyleables;

public class RoundedExpandableTextView extends RoundedTextView {

    public final float collapsedCornerRadius;
    public final float expandedCornerRadius;

    @Nullable
    public ObjectAnimator cornerRadiusAnimator;

    public final float collapsedElevation;
    public final float expandedElevation;

    @Nullable
    public ValueAnimator elevationAnimator;

    /**
     * Both stay 0 until the first layout fills them, so calling applyWidth before then sets the
     * width to 0.
     */
    public int collapsedWidth;
    public int expandedWidth;

    @Nullable
    public ValueAnimator widthAnimator;

    /**
     * Main-thread handler that defers the first state application until after the layout pass in
     * progress.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public boolean expanded;

    public RoundedExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedExpandableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = obtainAttributes2(attrs);
        try {
            // Reads the radius that the superclass constructor already parsed from the
            // cornerRadius attribute.
            collapsedCornerRadius = getCornerRadius();
            expandedCornerRadius = 0;
            collapsedElevation = ViewCompat.getElevation(this);
            expandedElevation = a.getDimension(SosStyleables.RoundedExpandableTextView_expandedElevation, 0);
        } finally {
            a.recycle();
        }

    }

    @NonNull
    private TypedArray obtainAttributes2(@Nullable AttributeSet attrs) {
        return getContext().getTheme().obtainStyledAttributes(attrs, SosStyleables.RoundedExpandableTextView, 0, 0);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs the setup only once. setCurrentWidth requests layouts, and without this guard each
        // of them would re-capture collapsedWidth from a width that has already changed.
        if (areAnimatorsReady()) {
            return;
        }

        final int measuredWidth = getMeasuredWidth();

        // ObjectAnimator drives the cornerRadius property through setCornerRadius, so that public
        // setter must keep its name and float parameter.
        cornerRadiusAnimator = ObjectAnimator.ofFloat(this, "cornerRadius", collapsedCornerRadius, expandedCornerRadius).setDuration(200);

        elevationAnimator = ValueAnimator.ofFloat(collapsedElevation, expandedElevation).setDuration(200);
        elevationAnimator.addUpdateListener(animation -> applyAnimatedElevation(animation));

        collapsedWidth = measuredWidth;
        // Assumes the parent is a View. For example, a 120 px view in a 360 px parent animates its
        // width from 120 to 360.
        expandedWidth = ((View)getParent()).getMeasuredWidth();

        widthAnimator = ValueAnimator.ofInt(collapsedWidth, expandedWidth).setDuration(200);
        widthAnimator.addUpdateListener(animation -> applyAnimatedWidth(animation));

        // Posted rather than called, so the width change and its requestLayout happen after this
        // layout pass ends.
        handler.post(() -> applyExpandedState());
    }

    private void applyAnimatedElevation(ValueAnimator animation) {
        ViewCompat.setElevation(this, (float) animation.getAnimatedValue());
    }

    private void applyAnimatedWidth(ValueAnimator animation) {
        setCurrentWidth((int) animation.getAnimatedValue());
    }

    private void setCurrentWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final boolean areAnimatorsReady() {
        return cornerRadiusAnimator != null && elevationAnimator != null && widthAnimator != null;
    }

    public final void applyCornerRadius() {
        final float r = expanded ? expandedCornerRadius : collapsedCornerRadius;
        setCornerRadius(r);
    }

    public final void applyElevation() {
        final float e = expanded ? expandedElevation : collapsedElevation;
        ViewCompat.setElevation(this, e);
    }

    /**
     * Applies the end values at once, without the animators.
     */
    public final void applyExpandedState() {
        applyCornerRadius();
        applyElevation();
        applyWidth();
    }

    public final void applyWidth() {
        final int w = expanded ? expandedWidth : collapsedWidth;
        setCurrentWidth(w);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unwrapped; any other state goes to the
        // superclass untouched.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("superState");
            expanded = bundle.getBoolean("expanded");
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        bundle.putParcelable("superState", superState);
        // This key must match the one onRestoreInstanceState reads.
        bundle.putBoolean("expanded", expanded);
        return bundle;
    }

}
