package com.brivirel.myclockfree.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView subclass that keeps the drawable's aspect ratio when adjustViewBounds
 * is set and only one dimension is measured exactly.
 */
public class AdjustableImageView extends ImageView {
	/**
	 * Copy of the flag last passed to setAdjustViewBounds. onMeasure reads this copy rather than
	 * asking ImageView.
	 */
	boolean adjustViewBounds;

	public AdjustableImageView(Context context) {
		super(context);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdjustableImageView(Context context, AttributeSet attrs,
	                           int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		// The copy is stored before the flag is passed on, so both always hold the same value.
		this.adjustViewBounds = adjustViewBounds;
		super.setAdjustViewBounds(adjustViewBounds);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			if (adjustViewBounds) {
				int dw = d.getIntrinsicWidth();
				int dh = d.getIntrinsicHeight();

				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				int heightMode = MeasureSpec.getMode(heightMeasureSpec);
				int widthMode = MeasureSpec.getMode(widthMeasureSpec);

				if (heightMode == MeasureSpec.EXACTLY
						&& widthMode != MeasureSpec.EXACTLY) {
					// Width follows the drawable's aspect at the exact height. For example, a
					// 200x100 drawable at height 50 gives 200*50/100 = 100. Integer division
					// truncates.
					int width = dw * heightSize / dh;
					// if we're in a container that shouldDelayChildPressedState
					// (like a listview)
					// we need to set the size to min of dimen computed and
					// dimen Size
					// to avoid getting a width > size that we're getting when
					// scrolling item out of the view
					if (hasDelayingParent())
						setMeasuredDimension(width, heightSize);
					else
						setMeasuredDimension(Math.min(width, widthSize),
								Math.min(heightSize, heightSize));
				} else if (widthMode == MeasureSpec.EXACTLY
						&& heightMode != MeasureSpec.EXACTLY) {
					// Height follows the drawable's aspect at the exact width. For example, a
					// 200x100 drawable at width 300 gives 100*300/200 = 150.
					int height = dh * widthSize / dw;
					// if we're in a container that shouldDelayChildPressedState
					// (like a listview)
					// we need to set the size to min of dimen computed and
					// dimen Size
					// to avoid getting a height > size that we're getting when
					// scrolling item out of the view
					if (hasDelayingParent())
						setMeasuredDimension(widthSize, height);
					else
						setMeasuredDimension(Math.min(widthSize, widthSize),
								Math.min(height, heightSize));
				} else {
					// When both dimensions or neither are exact, ImageView's own measuring applies
					// unchanged.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}

			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	/**
	 * Walks up through ViewGroup ancestors and stops at the first parent that is not a ViewGroup.
	 * Below API 14 this always returns false.
	 */
	private boolean hasDelayingParent() {
		boolean result = false;

		ViewParent p = getParent();
		while (p != null && p instanceof ViewGroup) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (((ViewGroup)p).shouldDelayChildPressedState()) {
                    result = true;
                    break;
                }
            }
			p = p.getParent();
		}

		return result;

	}
}
