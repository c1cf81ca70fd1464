/*
 * A TextView that draws a small rounded badge, either on its own or overlaid on a target view.
 * Given a target, applyTo takes the target's place in its parent. It wraps the target in a
 * FrameLayout that inherits the target's id and layout params and holds the badge as a second,
 * initially hidden child. Without a target, the badge shows itself right away with a fade-in. Each
 * show picks a background lazily and rebuilds its FrameLayout params from the current position,
 * margins and size. Position and margin setters therefore take effect on the next show. unbadge
 * reverses the wrapping.
 */
package com.brivirel.helpmorelib.badge.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivirel.helpmorelib.util.Logger;

/**
 * View that shows a badge over a target view.
 */
public class BadgeView extends TextView {
    /**
     * Applied during init when text is enabled and the view has no text yet, for example from XML
     * attributes.
     */
    public static final String DEFAULT_TEXT = "!";

    /**
     * The default position of the badge, when {@link BadgeView} is defined to badge an existing view
     * through the {@link #BadgeView(Context, View)} constructor.
     */
    public static final int DEFAULT_POSITION = 2;

    /**
     * Badge positions.
     */
    public static final int POSITION_TOP_LEFT = 1;
    /**
     * Position codes read by applyLayoutParams; any value outside 1 to 5 leaves the badge with no
     * gravity or margins set.
     */
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Translucent red used as the fill of the default rounded background.
     */
    public static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * Milliseconds, shared by the fade-in and fade-out animations.
     */
    public static final int DEFAULT_ANIMATION_DURATION = 2000;
    public static final int DEFAULT_LR_PADDING_DIP = 5;
    public static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    public static final int DEFAULT_ELEVATION = 20;
    public static final int DEFAULT_MARGIN_DIP = 5;
    /**
     * Optional fixed size in pixels, with x as width and y as height; null means wrap content.
     */
    public Point badgeHeightWidth = null;


    public Context context;
    public View target;
    public boolean textEnabled = true;
    public FrameLayout container;

    public Animation fadeIn;
    public Animation fadeOut;

    /**
     * Tracks the last show or hide call, and is returned by the overridden isShown.
     */
    public boolean isShown;

    /**
     * -1 means no resource background was set.
     */
    public int badgeBitmapBgRes = -1;

    public BitmapDrawable badgeBitmapBg;
    public ShapeDrawable badgeShapeBg;

    public int badgeColor;

    public int badgeMarginH;
    public int badgeMarginV;

    public int badgePosition;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target);
    }

    /**
     * Every constructor ends here; init runs after super, so any text set through attributes is
     * already present.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
        super(context, attrs, defStyle);
        init(context, target);
    }

    /*
     * initialize the default behavior of the badge
     */
    private void init(Context context, View target) {
        Logger.d("init");
        this.context = context;
        this.target = target;
        badgePosition = DEFAULT_POSITION;
        // Both margins are stored in pixels, converted from the dip default.
        badgeMarginH = badgeMarginV = dipToPixels(DEFAULT_MARGIN_DIP);
        badgeColor = DEFAULT_BADGE_COLOR;
        setTypeface(Typeface.DEFAULT_BOLD);
        int DEFAULT_LR_PADDING_PIXELS = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(DEFAULT_LR_PADDING_PIXELS, 0, DEFAULT_LR_PADDING_PIXELS, 0);
        setTextColor(DEFAULT_TEXT_COLOR);

        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(DEFAULT_ANIMATION_DURATION);

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(DEFAULT_ANIMATION_DURATION);

        if (textEnabled) {
            if (TextUtils.isEmpty(getText())) {
                setText(DEFAULT_TEXT);
            }
        }
        if (!textEnabled) {
            setText("");
        }
        isShown = false;

        // With a target, the badge is inserted hidden next to it; without one, it is shown at once
        // using fadeIn.
        if (this.target != null) {
            applyTo(this.target);
        } else {
            show(true);
        }
    }

    /**
     * Generates the default rounded background for the badge, used when no other background has been set.
     */
    private ShapeDrawable getDefaultBackground() {
        // Eight equal radii give each of the four corners the same x and y rounding.
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(badgeColor);

        return drawable;
    }

    /**
     * Returns applied to {@link BadgeView} remote view.
     *
     * @return The remote view, defined through {@link #BadgeView(Context, View)} or
     * {@link #BadgeView(Context, AttributeSet, int, View)} constructors, or null, if not defined.
     */
    public View getTarget() {
        return target;
    }

    /*
     * display badge on associated view
     */
    private void applyTo(View target) {
        // Requires that the target's parent, if present, is a ViewGroup because of the cast below.
        // Without a parent, the container is attached nowhere and the caller must place
        // getContainer itself.
        Logger.d("applyTo");
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();

        int targetId = target.getId();
        // The container takes over the old id, so lookups by that id now find the container, while
        // the target gets a fresh generated id.
        target.setId(ViewIdGenerator.generateViewId());

        container = new FrameLayout(context);
        container.setId(targetId);
        container.setLayoutParams(lp);

        if (parent != null) {
            // TODO Verify that parent is indeed a ViewGroup
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);

            group.removeView(target);
            // Reusing the target's index and layout params keeps the container in the target's
            // original slot among its siblings.
            group.addView(container, index, lp);
        }

        // The target sits at index 0 so that the badge, added at index 1, draws on top of it.
        container.addView(target, 0);

        if (Build.VERSION.SDK_INT >= 21
                && (target instanceof Button)) {


        }

        // The badge starts hidden and becomes visible only through show or toggle.
        setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        badgeLP.gravity = Gravity.CENTER;

        container.addView(this, 1);
    }

    /**
     * Revert the process applied by {@link #applyTo(View)}
     */
    public void unbadge() {
        // Reads container and target, so it is meant for badges built with a target.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        ViewParent parent = container.getParent();

        int containerId = container.getId();

        target.setLayoutParams(lp);
        target.setId(containerId);

        // TODO Verify that parent is indeed a ViewGroup
        ViewGroup group = (ViewGroup) parent;
        if (group != null) {
            int index = group.indexOfChild(container);

            container.removeView(target);
            group.removeView(container);

            group.addView(target, index, lp);
        }

        // Also detaches this badge, leaving the container empty.
        container.removeAllViews();
    }

    /**
     * Convert the dimension value from density independent pixels to real pixels.
     */
    private int dipToPixels(int dip) {
        // applyDimension returns a float that the cast truncates; for example, 5 dip at density
        // 1.5 gives 7.5 and then 7 pixels.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * Show the {@link BadgeView}.
     */
    public void show() {
        show(false, null);
    }

    public void show(boolean animate) {
        show(animate, fadeIn);
    }

    public void show(Animation anim) {
        show(true, anim);
    }

    /**
     * Hide the {@link BadgeView}.
     */
    public void hide() {
        hide(false, null);
    }

    public void hide(boolean animate) {
        hide(animate, fadeOut);
    }

    public void hide(Animation anim) {
        hide(true, anim);
    }

    /**
     * Toggle the {@link BadgeView} visibility.
     */
    public void toggle() {
        toggle(false, null, null);
    }

    public void toggle(boolean animate) {
        toggle(animate, fadeIn, fadeOut);
    }

    public void toggle(Animation anim1, Animation anim2) {
        toggle(true, anim1, anim2);
    }

    private void show(boolean animate, Animation anim) {
        Logger.d("show");
        // A background is chosen only while the view has none, in this order: shape, bitmap,
        // resource, then the default. After the first show, later background setters do not change
        // what is drawn.
        if (getBackground() == null) {
            if (badgeShapeBg != null) {
                setBackgroundDrawable(badgeShapeBg);
            } else if (badgeBitmapBg != null) {
                setBackgroundDrawable(badgeBitmapBg);
            } else if (badgeBitmapBgRes != -1) {
                setBackgroundResource(badgeBitmapBgRes);
            } else {
                setBackgroundDrawable(getDefaultBackground());
            }
        }
        // Rebuilt on every show, so position, margin and size changes made since the last show
        // apply here.
        applyLayoutParams();

        if (animate) {
            // anim is null only when animate is false, through the show() overload.
            this.startAnimation(anim);
        }
        setVisibility(View.VISIBLE);
        isShown = true;
    }

    private void hide(boolean animate, Animation anim) {
        this.setVisibility(View.GONE);
        if (animate) {
            this.startAnimation(anim);
        }
        // Cleared whatever the animation, so toggle's next call shows the badge.
        isShown = false;
    }

    private void toggle(boolean animate, Animation animIn, Animation animOut) {
        // Animates only when animate is set and the matching animation is non-null; for example,
        // toggle(in, null) on a shown badge hides it without animation.
        if (isShown) {
            hide(animate && (animOut != null), animOut);
        } else {
            show(animate && (animIn != null), animIn);
        }
    }

    /**
     * Example: POSITION_TOP_RIGHT with 5dp margins gives gravity top and right, with a 5dp top
     * margin and a 5dp right margin.
     */
    private void applyLayoutParams() {
        Logger.d("applyLayoutParams");
        FrameLayout.LayoutParams lp = null;

        if (badgeHeightWidth != null) {
            lp = new FrameLayout.LayoutParams(badgeHeightWidth.x, badgeHeightWidth.y);
        } else {
            lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        // Centers the text inside the badge, separately from where the badge sits in the
        // container.
        setGravity(Gravity.CENTER);

        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
        }

        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        // Takes effect on the next show, when applyLayoutParams reads it.
        this.badgePosition = position;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    /**
     * Sets the horizontal and vertical margins of the badge, in pixels.
     * By default, both margins are 5dp.
     *
     * @param dipMarginHorizontal Horizontal margin.
     * @param dipMarginVertical   Vertical margin.
     */
    public void setBadgeMargin(int dipMarginHorizontal, int dipMarginVertical) {
        // Values are stored as given, with no dip conversion, and are applied on the next show.
        this.badgeMarginH = dipMarginHorizontal;
        this.badgeMarginV = dipMarginVertical;
    }

    public void setBadgeMargin(int dipMargin) {
        this.badgeMarginH = dipMargin;
        this.badgeMarginV = dipMargin;
    }

    public void setBadgeHeightWidth(int height, int width) {
        // Arguments are converted from dip; width goes to x and height to y, matching how
        // applyLayoutParams builds its params.
        this.badgeHeightWidth = new Point(dipToPixels(width), dipToPixels(height));
    }

    public int getHorizontalBadgeMargin() {
        return badgeMarginH;
    }

    public int getVerticalBadgeMargin() {
        return badgeMarginV;
    }

    public int getBadgeBackgroundColor() {
        return badgeColor;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        // The rebuilt shape has the highest priority in show's background choice, above any bitmap
        // or resource background.
        this.badgeShapeBg = getDefaultBackground();
    }

    /**
     * Sets the bitmap used as the badge background when the badge is shown.
     *
     * @param background The drawable to be set as a background.
     */

    @SuppressWarnings("deprecation")
    public void setBackground(BitmapDrawable background) {
        // Used by show only when no shape background exists, for example after
        // setBadgeBackgroundColor.
        badgeBitmapBg = background;
    }

    /**
     * Sets the resource used as the badge background when the badge is shown.
     *
     * @param backgroundResId The identifier of the resource.
     */
    public void setBackground(int backgroundResId) {
        // Consulted by show only when neither a shape nor a bitmap background is set.
        badgeBitmapBgRes = backgroundResId;
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isShown() {
        // Reflects the last show or hide call, not whether ancestors are visible, unlike
        // View.isShown.
        return isShown;
    }
}
