/*
 * Shows a single-line white title followed by an age label that is vertically centered and has 8
 * dp side margins. Before measuring, it checks whether the two children's widths together exceed
 * the available width and then narrows the title, so the title ellipsizes and the label stays
 * visible.
 */
package com.my.target.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.af;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.target.core.utils.DensityUtils;

public class TextViewWithAgeView extends RelativeLayout {

    /**
     * Generated once and shared by every instance, which is enough because the rule only needs to
     * find the title among its own siblings.
     */
    private static final int titleId = DensityUtils.generateViewId();

    @af
    private final DensityUtils dimens;

    @af
    private final TextView titleView;
    @af
    private final BorderedTextView ageView;
    @af
    private final RelativeLayout.LayoutParams titleParams;

    public TextViewWithAgeView(final Context context) {
        super(context);

        dimens = new DensityUtils(context);

        titleView = new TextView(context);
        ageView = new BorderedTextView(context);

        titleView.setId(titleId);
        ageView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        titleView.setSingleLine();
        titleView.setHorizontallyScrolling(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(Color.WHITE);

        titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dimens.dpToPx(8), 0, dimens.dpToPx(8), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Newer API levels use END_OF, which follows layout direction; older ones use RIGHT_OF.
        if (DensityUtils.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            params.addRule(RelativeLayout.END_OF, titleId);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, titleId);
        }

        ageView.setLayoutParams(params);
        titleView.setLayoutParams(titleParams);

        addView(titleView);
        addView(ageView);
    }

    @af
    public final TextView getTitleView() {
        return titleView;
    }

    @af
    public final BorderedTextView getAgeView() {
        return ageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children's widths come from the previous measure pass, so the first pass sees zeros
        // and skips the adjustment.
        int leftWidth = 0;
        int rightWidth = 0;

        if (getChildAt(0) != null) {
            leftWidth = getChildAt(0).getMeasuredWidth();
        }
        if (getChildAt(1) != null) {
            rightWidth = getChildAt(1).getMeasuredWidth();
        }

        if (leftWidth != 0 && rightWidth != 0 && getChildCount() == 2) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For 300 px available, a 250 px title and an 80 px label, the title is set to 300 -
            // 80 - 8 dp.
            if (leftWidth + rightWidth > width) {
                titleParams.width = (width - rightWidth - dimens.dpToPx(8));
                titleView.setLayoutParams(titleParams);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
