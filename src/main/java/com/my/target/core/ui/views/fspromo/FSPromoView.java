/*
 * Base full-screen ad layout that keeps the shared sound-button bitmaps, the video duration and
 * the current orientation, while subclasses handle playback, binding and click wiring. setBanner
 * reads the banner's video duration and resets the sound button to its sound-on state, and
 * setSoundEnabled later swaps its icon. onMeasure works out the orientation from the measured
 * width-to-height ratio. onAttachedToWindow passes the optional AttachListener a flag that depends
 * on the duration, so setBanner should run before the view is attached.
 */
package com.my.target.core.ui.views.fspromo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.target.core.models.banners.BannerClickData;
import com.my.target.core.models.banners.Banner2;
import com.my.target.core.models.banners.VideoData;
import com.my.target.core.models.AdConfig;
import com.my.target.core.resources.ImageResources;
import com.my.target.core.ui.views.controls.IconButton;
import com.my.target.core.ui.views.video.VideoTextureView;
import com.my.target.core.utils.DensityUtils;

public abstract class FSPromoView extends RelativeLayout {

    /**
     * Read once when the class loads and shared by every subclass.
     */
    protected static final int density = DensityUtils.getDensity();

    @Nullable
    private final Bitmap soundOnBitmap;
    @Nullable
    private final Bitmap soundOffBitmap;

    /**
     * Stays 0 until setBanner finds video data; a positive value marks the view as showing video.
     */
    protected float duration;
    /**
     * Starts at 0, which matches neither the portrait nor the landscape constant, so the first
     * onMeasure always calls setOrientation.
     */
    private int orientation;

    @Nullable
    private AttachListener attachListener;

    public FSPromoView(final Context context) {
        super(context);

        // 28 density-independent units are converted to pixels, and both icons are requested at
        // that size; either bitmap may be null.
        int size = new DensityUtils(context).toPixels(28);
        soundOnBitmap = ImageResources.getSoundOnBitmap(size);
        soundOffBitmap = ImageResources.getSoundOffBitmap(size);
    }

    /**
     * Returns the screen orientations this view supports; empty by default.
     *
     * @return array of supported orientations
     * */
    @NonNull
    public int[] getSupportedOrientations() {
        return new int[0];
    }

    public abstract void setPlaybackState(int playbackState);

    public abstract void bindBanner(@NonNull Banner2 banner);

    public abstract void setMuted(boolean isMuted);

    public abstract void pauseVideo();

    public abstract void resumeVideo();

    public abstract boolean isPlaying();

    public abstract boolean isPaused();

    /**
     * Get {@link IconButton} to control the mute/unmute state of the video.
     */
    @NonNull
    public abstract IconButton getSoundButton();

    public abstract void onPlayStarted();

    public abstract void onPlayEnded();

    public abstract void resetView();

    public abstract void setVideoListener(@Nullable VideoTextureView.VideoListener videoListener);

    public abstract void hideVideo();

    /**
     * Sets the handler for clicks on the banner.
     * @param adConfig configuration of an ad
     * @param clickHandler handler of the clicks
     */
    public abstract void setClickHandler(@NonNull AdConfig adConfig, @NonNull ClickHandler clickHandler);

    public abstract void setCloseListener(@Nullable View.OnClickListener listener);

    public abstract void setOnMediaViewClickListener(@NonNull MediaViewClickListener listener);

    /**
     * Calls the abstract getSoundButton, so the subclass's button must already exist. Without
     * video data, duration keeps its earlier value.
     */
    public void setBanner(@NonNull Banner2 banner){
        VideoData videoData = banner.getVideoData();
        if (videoData != null) {
            duration = videoData.getDuration();
        }
        // the sound button starts in the "sound_on" state
        IconButton soundButton = getSoundButton();
        soundButton.setBitmap(soundOnBitmap, false);
        soundButton.setContentDescription("sound_on");
    }

    /**
     * Sets the listener notified when this view is attached to a window.
     */
    public void setOnAttachListener(@Nullable AttachListener attachListener) {
        this.attachListener = attachListener;
    }

    public abstract void setTimeChanged(float time);

    /**
     * Enabled sound shows the sound-off bitmap and description, and disabled sound shows sound-on.
     * A null bitmap leaves the current image in place, but the description still changes.
     */
    public final void setSoundEnabled(boolean isSoundEnabled) {
        IconButton soundButton = getSoundButton();
        if (isSoundEnabled) {
            if (soundOffBitmap != null) {
                soundButton.setBitmap(soundOffBitmap, false);
            }
            soundButton.setContentDescription("sound_off");
        } else {
            if (soundOnBitmap != null) {
                soundButton.setBitmap(soundOnBitmap, false);
            }
            soundButton.setContentDescription("sound_on");
        }
    }

    protected void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean hardwareSnapshotHelpWorks = true;
        if (DensityUtils.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)){
            // false only for a view with video that is not hardware accelerated
            hardwareSnapshotHelpWorks = duration<=0.0f || isHardwareAccelerated();
        }
        if (attachListener!=null){
            attachListener.onAttached(hardwareSnapshotHelpWorks);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A 1080x1920 spec gives 0.5625, which is portrait, and a square 1000x1000 gives exactly
        // 1.0, also portrait. A zero height makes the float ratio infinite, which is landscape, or
        // NaN when both sizes are 0, which is portrait.
        int currentOrientation =
                (float) MeasureSpec.getSize(widthMeasureSpec) / (float) MeasureSpec.getSize(heightMeasureSpec)
                        > 1.0f ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // Subclass overrides of setOrientation run only when the orientation actually changes, not
        // on every measure pass.
        if (currentOrientation != orientation) {
            setOrientation(currentOrientation);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both hooks do nothing by default, so a subclass overrides only the ones it needs and still
     * implements onClick.
     */
    public static abstract class ClickHandler implements View.OnClickListener{

        /**
         * @param bannerClickData data on the clicked banner
         * */
        public void onBannerClick(BannerClickData bannerClickData) {
        }

        public void onSlotClick(int[] slots){

        }
    }

    public interface MediaViewClickListener{
        void onPlayClick();

        void onViewClick(@Nullable View v);

        void onPauseClick();

        void onCloseClick();
    }

    /**
     * Notified from onAttachedToWindow on each attach, but only while a listener is set.
     */
    public interface AttachListener {
        /**
         * called when view is attached to window
         * @param hardwareSnapshotHelpWorks - false if the view has video and is not hardware accelerated
         */
        void onAttached(boolean hardwareSnapshotHelpWorks);
    }
}
