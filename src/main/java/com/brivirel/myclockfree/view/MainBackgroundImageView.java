/*
 * Image view that scales and centers its drawable with its own matrix. Every constructor and every
 * image change switches to MATRIX scale type and schedules a fit for when the view is measured.
 * Each measure also posts the fit. applyFitMatrix reads the drawable's intrinsic size and the
 * padded view size and sets the matrix from them.
 */
package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivirel.myclockfree.utils.Utils;

public class MainBackgroundImageView extends ImageView {

    private Runnable updateTask = new UpdateRunnable(this);


    public MainBackgroundImageView(Context context) {
        super(context);
        configure();
    }

    public MainBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public MainBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        configure();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        configure();
    }

    /**
     * Without MATRIX scale type the view would not use the matrix set by applyFitMatrix.
     */
    final void configure() {
        setScaleType(ScaleType.MATRIX);
        Utils.runAfterViewMeasured(this, new LayoutListener(this));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Posting defers the fit until the current pass ends, so getWidth and getHeight hold the
        // laid-out size.
        requestUpdate();
    }


    /**
     * The larger intrinsic side is scaled to the view's longer side (width on a tie), and the
     * image is then centered. A 1000 by 500 drawable in a 400 by 800 view gets scale 0.8 (800 over
     * 1000) and size 800 by 400. Its offsets are -200 and 200, and adding 0.5 and truncating gives
     * -199 and 200. Without a drawable nothing changes.
     */
    final void applyFitMatrix() {
        float scale, dx, dy;

        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int maxSize = Math.max(width, height);

            int normWidth, normHeight;

            normWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            normHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            Matrix m = new Matrix();
            if (normHeight > normWidth) {
                scale = (float) normHeight / (float) maxSize;
            } else {
                // Fit to width.
                scale = (float) normWidth / (float) maxSize;
            }

            dx = (normWidth - width * scale) * 0.5f;
            dy = (normHeight - height * scale) * 0.5f;

            m.setScale(scale, scale);
            m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            setImageMatrix(m);
        }
    }

    public void requestUpdate() {
        post(updateTask);
    }

    /** Fits the image to the view once the view has its size. */
    static class UpdateRunnable implements Runnable {
        private final MainBackgroundImageView view;

        UpdateRunnable(MainBackgroundImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.applyFitMatrix();
        }
    }

    /** The same, run when the view has been measured. */
    static class LayoutListener extends UpdateRunnable {
        LayoutListener(MainBackgroundImageView view) {
            super(view);
        }
    }
}
