/*
 * Builds a fixed-height native ad strip with an image on the left, a call-to-action button on the
 * right and a ViewFlipper between them, whose first page shows the title, an age label and either
 * rating with votes or a domain. setBanner binds a banner's data, sizes the image by banner type,
 * records which views count as clickable, then measures the description and appends flipper pages
 * of up to two lines each. onTouch tints the pressed part and forwards releases to a click
 * listener with the banner id. A posted runnable advances the flipper every 4000 ms, and an
 * EngineListener can hold it on the last page or change the width used for the description.
 * setViewSettings supplies the colors that touch feedback and the description labels read.
 */
package com.my.target.core.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.my.target.core.Log2;
import com.my.target.core.models.BannerStyle;
import com.my.target.core.models.ClickArea;
import com.my.target.core.models.banners.StandardBanner;
import com.my.target.core.utils.AnimationUtils;
import com.my.target.core.utils.DensityUtils;
import com.my.target.nativeads.models.ImageData;
import com.my.target.nativeads.views.StarsRatingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class StandardNativeView extends RelativeLayout implements View.OnTouchListener {

    /**
     * Strip height in pixels; the image height, half of it per text row, one page height, and the
     * base for the button's minimum and maximum widths.
     */
    private final int bannerSize;

    @af
    private final DensityUtils dimens;

    @af
    private final CacheImageView imageView;
    @af
    private final FrameLayout imageContainer;
    @af
    private final ViewFlipper flipper;
    @af
    private final LinearLayout textLayout;
    @af
    private final Button ctaButton;
    @af
    private final TextView titleView;
    @af
    private final BorderedTextView ageView;
    @af
    private final StarsRatingView ratingView;
    @af
    private final TextView votesView;
    @af
    private final TextView domainView;
    @af
    private final RelativeLayout titleRow;
    @af
    private final RelativeLayout domainRow;

    /**
     * Text sizes in sp and rating size in dp, fixed in the constructor by banner type; maxCtaWidth
     * and minCtaWidth are pixel multiples of bannerSize.
     */
    private final int descriptionTextSize;
    private final int titleTextSize;
    private final int ctaTextSize;
    private final int ageTextSize;
    private final int ratingWidth;
    private final int ratingHeight;
    private final int domainTextSize;
    private final int minCtaWidth;
    private final int maxCtaWidth;
    private final float lineSpacing;

    /**
     * Colors and clickability flags filled by setViewSettings and setBanner, then read by onTouch
     * and drawDescription.
     */
    private int backgroundColor;
    private int pressedColor;
    private int pressedImageColor;
    private boolean descriptionClickable;
    private boolean layoutClickable;
    /**
     * Remaining 100 ms retries for drawDescription while the flipper width is 0; it is only
     * decremented, so the budget covers every bind on this instance.
     */
    private int retryCount = 3;

    @ag
    private EngineListener engineListener;
    @ag
    private MyTargetClickListener myTargetClickListener;

    @ag
    private String bannerId;
    @ag
    private StandardBanner banner;
    /**
     * An index of 0 makes setBanner post the description drawing; other indices draw it at once.
     */
    private int bannerIndex;
    @ag
    private BannerStyle viewSettings;

    @af
    private final Runnable updateTitleWidthRunnable = new TitleWidthUpdater();
    @af
    private final Runnable autoSwitchRunnable = new AutoSwitchRunnable();
    @af
    private final OnClickListener clickListener = new ClickListener();
    @af
    private final Runnable drawDescriptionRunnable = new DescriptionDrawer();
    /**
     * Whether a tap on each registered view counts as a click; onTouch passes on views missing
     * here and consumes, without clicking, touches on views mapped to false.
     */
    @af
    private final HashMap<View, Boolean> clickAreas = new HashMap<>();

    public StandardNativeView(final int bannerSize, @af final String bannerTypeName,
                              @af final Context context) {
        super(context, null);

        this.bannerSize = bannerSize;
        dimens = new DensityUtils(context);
        imageView = new CacheImageView(context);
        imageContainer = new FrameLayout(context);
        flipper = new ViewFlipper(context);
        textLayout = new LinearLayout(context);
        ctaButton = new Button(context);
        titleView = new TextView(context);
        ageView = new BorderedTextView(context);
        ratingView = new StarsRatingView(context);
        votesView = new TextView(context);
        domainView = new TextView(context);
        titleRow = new RelativeLayout(context);
        domainRow  = new RelativeLayout(context);

        // The 728x90 type gets larger sizes; any other name gets the small set, so with bannerSize
        // 50 the button spans 50 to 100 px.
        if ("standard_728x90".equals(bannerTypeName)) {

            descriptionTextSize = 20;
            titleTextSize = 24;
            ctaTextSize = 32;
            ageTextSize = 16;
            ratingWidth = 146;
            ratingHeight = 24;
            domainTextSize = 24;
            minCtaWidth = bannerSize * 2;
            maxCtaWidth = bannerSize * 3;
        } else {
            descriptionTextSize = 15;
            titleTextSize = 16;
            ctaTextSize = 20;
            ageTextSize = 10;
            ratingWidth = 73;
            ratingHeight = 12;
            domainTextSize = 16;
            minCtaWidth = bannerSize;
            maxCtaWidth = bannerSize * 2;
        }

        lineSpacing = 1.2F;

        setContentDescription("Banner Ad View");

        // Fixed ids for the RelativeLayout rules: the flipper sits right of the image (401) and
        // left of the button (403), the age label right of the title (402), votes right of the
        // rating (404).
        imageView.setId(401);

        ctaButton.setId(403);
        ctaButton.setPadding(dimens.dpToPx(8), dimens.dpToPx(8), dimens.dpToPx(8), dimens.dpToPx(8));
        ctaButton.setMinimumWidth(minCtaWidth);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, ctaTextSize);
        ctaButton.setMaxWidth(maxCtaWidth);

        RelativeLayout.LayoutParams ctaParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ctaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ctaButton.setLayoutParams(ctaParams);

        RelativeLayout.LayoutParams flipperParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flipperParams.addRule(RelativeLayout.LEFT_OF, 403);
        flipperParams.addRule(RelativeLayout.RIGHT_OF, 401);

        flipper.setLayoutParams(flipperParams);
        flipper.setInAnimation(AnimationUtils.createInAnimation());
        flipper.setOutAnimation(AnimationUtils.createOutAnimation());

        textLayout.setOrientation(LinearLayout.VERTICAL);

        // Title row and domain row each take half of bannerSize, so the first page is exactly one
        // strip high.
        titleRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.bannerSize / 2));
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setId(402);
        titleView.setContentDescription("Advertisement title");
        titleView.setMaxLines(1);
        titleView.setHorizontallyScrolling(true);
        titleView.setSingleLine();
        titleView.setMaxEms(25);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.rightMargin = dimens.dpToPx(4);
        titleParams.leftMargin = dimens.dpToPx(4);
        titleParams.topMargin = dimens.dpToPx(2);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(titleParams);
        ageView.setId(400);
        ageView.setBorder(1, Color.GRAY);
        ageView.setContentDescription("Age restrictions");
        ageView.setGravity(Gravity.CENTER);
        ageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ageTextSize);
        ageView.setPadding(dimens.dpToPx(2), dimens.dpToPx(4), 0, 0);
        ageView.setLines(1);
        RelativeLayout.LayoutParams ageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ageParams.topMargin = dimens.dpToPx(2);
        ageParams.addRule(RelativeLayout.RIGHT_OF, 402);
        ageView.setLayoutParams(ageParams);

        domainRow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.bannerSize / 2));
        ratingView.setId(404);
        RelativeLayout.LayoutParams ratingParams = new RelativeLayout.LayoutParams(dimens.dpToPx(ratingWidth), dimens.dpToPx(ratingHeight));
        ratingParams.leftMargin = dimens.dpToPx(4);
        ratingParams.topMargin = dimens.dpToPx(4);
        ratingParams.bottomMargin = dimens.dpToPx(2);
        ratingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ratingView.setLayoutParams(ratingParams);
        RelativeLayout.LayoutParams votesParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        votesParams.addRule(RelativeLayout.RIGHT_OF, 404);
        votesParams.addRule(RelativeLayout.CENTER_VERTICAL);
        votesView.setTextSize(TypedValue.COMPLEX_UNIT_SP, domainTextSize);
        votesView.setLayoutParams(votesParams);
        RelativeLayout.LayoutParams domainParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        domainParams.leftMargin = dimens.dpToPx(4);
        domainView.setContentDescription("Advertisement domain");
        domainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, domainTextSize);
        domainView.setLayoutParams(domainParams);

        // With no transformation method, the button shows the text exactly as given rather than,
        // for example, upper-cased by the theme.
        ctaButton.setTransformationMethod(null);

        // imageContainer is added after imageView and shares its layout params, so it lies over
        // the image, receives its touches and shows the pressed tint there.
        addView(imageView);
        addView(imageContainer);
        addView(ctaButton);

        domainRow.addView(ratingView);
        domainRow.addView(votesView);
        domainRow.addView(domainView);

        titleRow.addView(titleView);
        titleRow.addView(ageView);

        textLayout.addView(titleRow);
        textLayout.addView(domainRow);

        // textLayout is flipper page 0; setBanner and onConfigurationChanged keep it and drop
        // every page after it.
        flipper.addView(textLayout);

        addView(flipper);
    }

    public final int getFlipperChildCount() {
        return flipper.getChildCount();
    }

    /**
     * Can be called again on the same view: it cancels pending runnables and removes earlier
     * description pages before binding. The banner's click area must not be null, since it is read
     * without a check.
     */
    public void setBanner(@af final StandardBanner banner, final int bannerIndex) {
        this.bannerIndex = bannerIndex;
        bannerId = banner.getId();
        this.banner = banner;

        // Store navigation shows stars and vote count instead of the domain; any other value shows
        // the domain.
        if ("store".equalsIgnoreCase(banner.getNavigationType())) {
            domainView.setVisibility(GONE);
            ratingView.setVisibility(VISIBLE);
            votesView.setVisibility(VISIBLE);
        } else {
            domainView.setVisibility(VISIBLE);
            ratingView.setVisibility(GONE);
            votesView.setVisibility(GONE);
        }

        // Cancelling first keeps a delayed draw or flip from the earlier bind from acting on the
        // new content.
        removeCallbacks(autoSwitchRunnable);
        removeCallbacks(updateTitleWidthRunnable);
        removeCallbacks(drawDescriptionRunnable);
        while (flipper.getChildCount() > 1) {
            flipper.removeViewAt(flipper.getChildCount() - 1);
        }

        titleView.setText(banner.getTitle());
        domainView.setText(banner.getDomain());
        ratingView.setRating(banner.getRating());
        votesView.setText(String.valueOf(banner.getVotes()));

        // An empty call-to-action text falls back to an arrow glyph.
        final String ctaText = TextUtils.isEmpty(banner.getCtaText()) ? "➜" : banner.getCtaText();
        ctaButton.setText(ctaText);
        ctaButton.setContentDescription("Open Ad");

        if (!TextUtils.isEmpty(banner.getAgeRestrictions())) {
            ageView.setVisibility(VISIBLE);
            ageView.setText(banner.getAgeRestrictions());
        } else {
            ageView.setVisibility(GONE);
        }

        final ImageData imageData = banner.getImage();
        // With no loaded bitmap, the image sizing is skipped and the button and flipper keep their
        // earlier visibility and params.
        if (imageData != null && imageData.getData() != null) {
            final Bitmap bitmap = imageData.getData();
            imageView.setImageBitmap(bitmap);

            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            final String type = banner.getType();

            if ("teaser".equals(type)) {
                ctaButton.setVisibility(VISIBLE);
                flipper.setVisibility(VISIBLE);

                RelativeLayout.LayoutParams imageLayoutParams;
                if (bitmapWidth != 0 && bitmapHeight != 0) {
                    // Scales the width to keep the bitmap's aspect ratio at bannerSize height; a
                    // 200x100 bitmap with bannerSize 50 gives 50 / 0.5 = 100 px.
                    final int width = (int) (bannerSize / ((float)bitmapHeight / bitmapWidth));
                    imageLayoutParams = new RelativeLayout.LayoutParams(width, bannerSize);
                } else {
                    imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, bannerSize);
                }
                imageView.setPadding(dimens.dpToPx(2), dimens.dpToPx(2),dimens.dpToPx(2), dimens.dpToPx(2));

                imageView.setLayoutParams(imageLayoutParams);

                // The same params object is shared by the image and its overlay, so the alignment
                // rules added next apply to both.
                imageContainer.setLayoutParams(imageLayoutParams);
                imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, TRUE);
                imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
                imageView.setLayoutParams(imageLayoutParams);
            } else if ("banner".equals(type)) {
                int width = LayoutParams.WRAP_CONTENT;
                if (bitmapHeight != 0) {
                    // Multiplying before the integer division keeps precision; a 320x50 bitmap at
                    // bannerSize 100 gives 100 * 320 / 50 = 640 px.
                    width = bannerSize * bitmapWidth / bitmapHeight;
                }
                ctaButton.setVisibility(GONE);
                flipper.setVisibility(GONE);

                final RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, bannerSize);
                imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imageView.setLayoutParams(imageLayoutParams);
                imageContainer.setLayoutParams(imageLayoutParams);
            }
        }
        final ClickArea clickArea = banner.getClickArea();
        final boolean isBanner = "banner".equals(banner.getType());

        Log2.debug("Apply click area " + clickArea.getCode() + " to view");

        // The banner type or the click area's banner flag makes every part clickable, whatever its
        // own flag says.
        final boolean allowClickForWholeBanner = isBanner || clickArea.banner;

        clickAreas.put(flipper, clickArea.layout || allowClickForWholeBanner);
        clickAreas.put(titleView, clickArea.title || allowClickForWholeBanner);
        clickAreas.put(imageContainer, clickArea.image || allowClickForWholeBanner);
        clickAreas.put(ratingView, clickArea.rating || allowClickForWholeBanner);
        clickAreas.put(votesView, clickArea.votes || allowClickForWholeBanner);
        clickAreas.put(domainView, clickArea.domain || allowClickForWholeBanner);
        clickAreas.put(ageView, clickArea.ageRestrictions || allowClickForWholeBanner);

        // Kept for description pages, which drawDescription builds later and registers with these
        // flags.
        layoutClickable = clickArea.layout || allowClickForWholeBanner;
        descriptionClickable = clickArea.description || allowClickForWholeBanner;

        flipper.setOnTouchListener(this);
        titleView.setOnTouchListener(this);
        imageContainer.setOnTouchListener(this);
        ratingView.setOnTouchListener(this);
        votesView.setOnTouchListener(this);
        domainView.setOnTouchListener(this);
        ageView.setOnTouchListener(this);

        // Without a button flag or a whole-banner flag, the button is disabled and has no
        // listener.
        if (!clickArea.ctaButton && !allowClickForWholeBanner) {
            ctaButton.setOnClickListener(null);
            ctaButton.setEnabled(false);
        } else {
            ctaButton.setOnClickListener(clickListener);
            ctaButton.setEnabled(true);
        }

        // The title width depends on the flipper's laid-out width, so the update is posted to run
        // after layout.
        if (!TextUtils.isEmpty(ageView.getText())) {
            post(updateTitleWidthRunnable);
        }

        // Index 0 waits for a layout pass; other indices draw at once, and a width of 0 still
        // falls back to the delayed retries.
        if (bannerIndex == 0) {
            post(drawDescriptionRunnable);
        } else {
            drawDescriptionRunnable.run();
        }
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final View bannerView = view;

        if (!clickAreas.containsKey(bannerView)) {
            return false;
        }
        if (!clickAreas.get(bannerView)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The overlay takes pressedImageColor when the image is pressed; any other part
                // tints the whole flipper.
                if (bannerView == imageContainer) {
                    imageContainer.setBackgroundColor(pressedImageColor);
                } else {
                    flipper.setBackgroundColor(pressedColor);
                }
                break;
            case MotionEvent.ACTION_UP:
                flipper.setBackgroundColor(backgroundColor);
                imageContainer.setBackgroundColor(Color.TRANSPARENT);
                clickListener.onClick(bannerView);
                break;
            case MotionEvent.ACTION_CANCEL:
                flipper.setBackgroundColor(backgroundColor);
                imageContainer.setBackgroundColor(Color.TRANSPARENT);
                break;
        }

        return true;
    }

    public void setEngineListener(@ag final EngineListener engineListener) {
        this.engineListener = engineListener;
    }

    public void setMyTargetClickListener(@ag final MyTargetClickListener myTargetClickListener) {
        this.myTargetClickListener = myTargetClickListener;
    }

    /**
     * isCarousel leaves the root transparent instead of giving it the normal and pressed
     * backgrounds.
     */
    public void setViewSettings(@af final BannerStyle viewSettings, final boolean isCarousel) {
        this.viewSettings = viewSettings;

        titleView.setTextColor(viewSettings.getTitleColor());
        if (viewSettings.isTitleBold()) {
            titleView.setTypeface(null, Typeface.BOLD);
        } else {
            titleView.setTypeface(null, Typeface.NORMAL);
        }

        ageView.setTextColor(viewSettings.getAgeTextColor());
        ageView.setBorder(2, viewSettings.getAgeBorderColor());
        ageView.setBackgroundColor(viewSettings.getAgeBackgroundColor());

        domainView.setTextColor(viewSettings.getDomainColor());
        if (viewSettings.isDomainBold()) {
            domainView.setTypeface(null, Typeface.BOLD);
        } else {
            domainView.setTypeface(null, Typeface.NORMAL);
        }

        votesView.setTextColor(viewSettings.getVotesColor());
        if (viewSettings.isVotesBold()) {
            votesView.setTypeface(null, Typeface.BOLD);
        } else {
            votesView.setTypeface(null, Typeface.NORMAL);
        }

        backgroundColor = viewSettings.getBackgroundColor();
        final int pressedImg = viewSettings.getBackgroundTouchColor();
        pressedColor = pressedImg;

        imageView.setBackgroundColor(backgroundColor);
        // The image overlay's pressed tint is the touch color passed through
        // DensityUtils.adjustColor, stored for onTouch and used for the overlay's pressed
        // background.
        pressedImageColor = DensityUtils.adjustColor(pressedImg);
        DensityUtils.applyBackground(imageContainer, Color.TRANSPARENT, DensityUtils.adjustColor(pressedImg));
        DensityUtils.applyBackground(flipper, backgroundColor, pressedColor);

        if (isCarousel) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            DensityUtils.applyBackground(this, backgroundColor, pressedColor);
        }

        DensityUtils.applyBackground(ctaButton, viewSettings.getCtaButtonColor(), viewSettings.getCtaButtonTouchColor());
        ctaButton.setTextColor(viewSettings.getCtaButtonTextColor());
        if (viewSettings.isCtaButtonTextBold()) {
            ctaButton.setTypeface(null, Typeface.BOLD);
        } else {
            ctaButton.setTypeface(null, Typeface.NORMAL);
        }
    }

    public final void stopFlipping() {
        flipper.stopFlipping();
        removeCallbacks(autoSwitchRunnable);
    }

    /**
     * The animations are cleared before jumping to page 0 so no transition plays, and are put back
     * only when both were set. Auto flipping restarts either way.
     */
    public final void resetFlipper(final boolean resetFirst) {
        if (resetFirst && flipper.getDisplayedChild() != 0) {
            Animation inAnim = flipper.getInAnimation();
            Animation outAnim = flipper.getOutAnimation();

            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            flipper.setDisplayedChild(0);

            if (inAnim != null && outAnim != null) {
                flipper.setInAnimation(inAnim);
                flipper.setOutAnimation(outAnim);
            }
        }

        scheduleFlip();
    }

    /**
     * Rebuilds for the new dimensions in order. It returns to page 0, trims the flipper to at most
     * one child, and rebinds the banner, which appends description pages again. Then it
     * restarts auto flipping.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the title update is cancelled here; setBanner then cancels the remaining runnables.
        removeCallbacks(updateTitleWidthRunnable);

        flipper.setDisplayedChild(0);

        while (flipper.getChildCount() > 1) {
            flipper.removeViewAt(flipper.getChildCount() - 1);
        }

        if (banner != null) {
            setBanner(banner, bannerIndex);
        }

        scheduleFlip();
    }

    /**
     * A width of 0 means layout has not happened, so it retries through drawDescriptionRunnable
     * every 100 ms until retryCount is used up. Lines are packed two per page: a container with
     * more than one child starts a new page, so five lines give pages of 2, 2 and 1.
     */
    private void drawDescription(int width) {

        if (width == 0) {
            if (retryCount > 0) {
                retryCount--;
                postDelayed(drawDescriptionRunnable, 100L);
            } else {
                Log2.debug("failed to get banner width, unable to draw description properly");
            }
            return;
        }
        if (banner == null) {
            Log2.debug("unable to draw description: no current banner");
            return;
        }
        if (TextUtils.isEmpty(banner.getDescription())) {
            return;
        }

        // The paint uses the labels' size and weight so the measured widths match how the labels
        // render.
        final Paint textPaint = new Paint();
        textPaint.setTextSize(dimens.spToPx(descriptionTextSize));
        if (viewSettings != null && viewSettings.isDescriptionBold()) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        LinearLayout textContainer = null;
        String str = banner.getDescription();
        for (final String part : splitTextIntoLines(str, width, textPaint)) {
            if (textContainer == null || textContainer.getChildCount() > 1) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, bannerSize);
                textContainer = new LinearLayout(getContext());
                textContainer.setGravity(Gravity.CENTER_VERTICAL);
                textContainer.setOrientation(LinearLayout.VERTICAL);
                textContainer.setLayoutParams(layoutParams);
                flipper.addView(textContainer);
            }
            TextView label = new TextView(getContext());
            // Each label and its page are registered, so onTouch treats line taps by
            // descriptionClickable and taps on the page's empty space by layoutClickable.
            clickAreas.put(label, descriptionClickable);
            label.setOnTouchListener(this);
            clickAreas.put(textContainer, layoutClickable);
            textContainer.setOnTouchListener(this);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize);
            label.setLineSpacing(0, lineSpacing);
            label.setLines(1);
            if (viewSettings != null) {
                label.setTextColor(viewSettings.getDescriptionColor());
            }
            if (viewSettings != null && viewSettings.isDescriptionBold()) {
                label.setTypeface(null, Typeface.BOLD);
            } else {
                label.setTypeface(null, Typeface.NORMAL);
            }
            label.setText(part);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textContainer.addView(label, params);
        }
    }

    @af
    private static List<String> splitTextIntoLines(@af final String text, final float width, @af final Paint paint) {
        final ArrayList<String> lines = new ArrayList<>();
        final ArrayList<String> words = new ArrayList<>();

        for (String word : text.split("\\s")) {
            if (paint.measureText(word) < width) {
                addWordToLine(width, paint, lines, words, word);
            } else {
                for (String part : splitWord(word, width, paint)) {
                    addWordToLine(width, paint, lines, words, part);
                }
            }
        }
        if (!words.isEmpty()) {
            lines.add(TextUtils.join(" ", words));
        }
        return lines;
    }

    @af
    private static List<String> splitWord(@af String word, float width, @af Paint paint) {
        if (!TextUtils.isEmpty(word) && paint.measureText(word) > width) {
            List<String> parts = new ArrayList<String>();
            int start = 0;
            for (int i = 1; i <= word.length(); i++) {
                if (paint.measureText(word.substring(start, i)) >= width) {
                    parts.add(word.substring(start, i - 1));
                    start = i - 1;
                }
                if (i == word.length()) {
                    parts.add(word.substring(start, i));
                }
            }
            return parts;
        }

        return Collections.singletonList(word);
    }

    /**
     * Appends the word tentatively; if the joined line reaches width, the word is taken back, the
     * earlier words are flushed as a line, and a new line starts with this word. The last open
     * line is flushed by splitTextIntoLines.
     */
    private static void addWordToLine(final float width,
                                      @af final Paint paint,
                                      @af final ArrayList<String> lines,
                                      @af final ArrayList<String> words,
                                      @af final String word) {
        words.add(word);

        if (paint.measureText(TextUtils.join(" ", words)) >= width) {
            words.remove(words.size() - 1);
            lines.add(TextUtils.join(" ", words));
            words.clear();
            words.add(word);
        }
    }

    private void scheduleFlip() {
        // Removing before posting keeps at most one pending flip.
        removeCallbacks(autoSwitchRunnable);
        postDelayed(autoSwitchRunnable, 4000);
    }

    private final class TitleWidthUpdater implements Runnable {

        @Override
        public final void run() {
            // Caps the title so the age label fits: flipper width less 10 dp per age character and
            // 10 dp more. At density 1, a 300 px flipper and "18+" give 300 - 30 - 10 = 260 px.
            // Zero width before layout leaves the title as is.
            int maxWidth = flipper.getWidth();
            if (maxWidth > 0) {
                maxWidth = maxWidth - ageView.getText().length() * dimens.dpToPx(10) - dimens.dpToPx(10);
                titleView.setMaxWidth(maxWidth);
            }
        }
    }

    private final class AutoSwitchRunnable implements Runnable {

        @Override
        public final void run() {
            // Stops with one page or fewer, or when on the last page and the listener blocks
            // flipping. Otherwise showNext, which wraps to page 0 after the last page, runs and
            // the runnable posts itself again.
            if ((engineListener != null &&
                    flipper.getDisplayedChild() == flipper.getChildCount() - 1 &&
                    engineListener.isFlipBlocked()) || flipper.getChildCount() <= 1) {
                return;
            }

            flipper.showNext();
            postDelayed(autoSwitchRunnable, 4000);
        }
    }

    private final class ClickListener implements View.OnClickListener {

        /**
         * Ignores which view was tapped and reports only the id of the banner bound last.
         */
        @Override
        public final void onClick(View v) {
            if (myTargetClickListener != null) {
                myTargetClickListener.onBannerClicked(bannerId);
            }
        }
    }

    private final class DescriptionDrawer implements Runnable {

        @Override
        public final void run() {
            // Uses the flipper's width inside its padding, which the listener may replace before
            // the description is measured.
            int w = flipper.getWidth() - flipper.getPaddingLeft() -
                    flipper.getPaddingRight();

            if (engineListener != null) {
                w = engineListener.adjustWidth(w);
            }

            drawDescription(w);
        }
    }

    /**
     * The listener could be used to customize banner view behaviour.
     */
    public interface EngineListener {

        /**
         Change banner width.

         @param width - current banner width.

         @return new width.
         */
        int adjustWidth(final int width);

        /**
         Returns whether viewFlipping should be stopped at the last child.

         @return {@code true} if viewFlipping should be stopped.
         */
        boolean isFlipBlocked();
    }

    /**
     * Receives the id of the bound banner; it may be null when nothing has been bound.
     */
    public interface MyTargetClickListener {

        void onBannerClicked(@ag final String bannerId);
    }
}
