/*
 * Text view whose solid background color is redrawn as a rounded GradientDrawable. The constructor
 * reads the cornerRadius attribute, copies the color out of the existing ColorDrawable background
 * into a new GradientDrawable, installs it, and applies the radius. setCornerRadius keeps the
 * field and the drawable in step, and setBackgroundColor recolors the same drawable instead of
 * replacing it.
 */
package com.brivirel.sos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brivirel.sos.SosStyleables;

public class RoundedTextView extends AppCompatTextView {

    public float cornerRadius;

    @NonNull
    public final GradientDrawable gradientDrawable;

    public RoundedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = obtainAttributes(attrs);
        try {
            // Defaults to 0, which gives square corners, when the attribute is absent.
            cornerRadius = a.getDimension(SosStyleables.RoundedTextView_cornerRadius, 0);
        } finally {
            a.recycle();
        }

        final Drawable background = getBackground();
        // Precondition: the XML or style must give a plain color background. Any other drawable,
        // or none, makes construction throw.
        if (!(background instanceof ColorDrawable)) {
            throw new IllegalArgumentException("Background have to be a color");
        }
        final int backgroundColor = ((ColorDrawable) background).getColor();

        gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        setBackground(gradientDrawable);

        setCornerRadius(cornerRadius);
    }

    @NonNull
    public final TypedArray obtainAttributes(@Nullable AttributeSet attrs) {
        return getContext().getTheme().obtainStyledAttributes(attrs, SosStyleables.RoundedTextView, 0, 0);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Keeps the rounded drawable as the background. The inherited version would put a plain color
     * drawable in its place and lose the corners.
     */
    @Override
    public void setBackgroundColor(int colorResId) {
        gradientDrawable.setColor(colorResId);
        setBackground(gradientDrawable);
        setCornerRadius(cornerRadius);
    }

    public void setCornerRadius(float cornerRadius) {
        gradientDrawable.setCornerRadius(cornerRadius);
        this.cornerRadius = cornerRadius;
    }
}
