/*
 * Ties a FlashLight to an activity's off-button panel. The panel and an optional weight panel are
 * looked up by id, the button switches the light off, and the panel is visible only while the
 * light is on. switchOn and switchOff go through FlashLight and then update the panels.
 * onConfigurationChanged finds the views again after the layout is rebuilt and re-sends the state
 * to listeners.
 */
package com.brivirel.myclockfree.feature.flashlight;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivirel.myclockfree.R;

public class FlashLightManager {
    private FlashLight mFlashLight;
    private ViewGroup mFlashLightOffPanle;
    private ViewGroup mFlashLightLeftWeightPanle;
    private ImageView mFlashLigthOffButton;
    private Activity mActivity;

    private Animation mSlideUpAnimatio;
    private Animation mSlideDownlAnimatio;


    /**
     * Removes the finished animation from the panel once either slide animation ends.
     */
    private Animation.AnimationListener mTransitionAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            mFlashLightOffPanle.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    public FlashLightManager(Activity activity, SurfaceView surfaceView) {
        mActivity = activity;
        // The FlashLight decides availability in its constructor, and it must exist before
        // initDisableButton reads its on/off state.
        mFlashLight = new FlashLight(activity, surfaceView);
        initFlashOffButton(activity);
    }

    public FlashLightManager(Activity activity) {
        this(activity, null);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mFlashLight.setSurfaceView(surfaceView);
    }

    private void initFlashOffButton(Activity activity) {
        mSlideUpAnimatio = AnimationUtils.loadAnimation(mActivity, R.anim.slide_up);
        mSlideUpAnimatio.setAnimationListener(mTransitionAnimationListener);
        mSlideDownlAnimatio = AnimationUtils.loadAnimation(mActivity, R.anim.slide_down);
        mSlideDownlAnimatio.setAnimationListener(mTransitionAnimationListener);
        initDisableButton();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        initDisableButton();
        mFlashLight.forceNotifyListeners();
    }

    /**
     * Clears any animation on the old panel before replacing it with the newly found view. If the
     * current layout has no panel, the button setup and visibility update are skipped, and
     * mFlashLigthOffButton keeps its earlier value, which may be null.
     */
    private void initDisableButton() {
        if (mFlashLightOffPanle != null) {
            mFlashLightOffPanle.clearAnimation();
        }
        mFlashLightOffPanle = (ViewGroup) mActivity.findViewById(R.id.flashlight_button_disable_layout);
        mFlashLightLeftWeightPanle = (ViewGroup) mActivity.findViewById(R.id.flashlight_weight_layout);

        if (mFlashLightOffPanle != null) {
            mFlashLigthOffButton = (ImageView) mFlashLightOffPanle.findViewById(R.id.flashlight_disable_button);
            mFlashLigthOffButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchOff();
                }
            });
            // Matches visibility to the shared torch state, so a light that is still on keeps its
            // off button after a rotation.
            showFlashLightButton(mFlashLight.isSwitchedOn());
        }
    }

    /**
     * While the button shows, the weight panel is INVISIBLE so it keeps its space; when the button
     * is hidden, the weight panel is GONE. Callers must check mFlashLightOffPanle for null first.
     */
    private void showFlashLightButton(boolean isShow) {
        if (isShow) {
            mFlashLightOffPanle.setVisibility(View.VISIBLE);
            if (mFlashLightLeftWeightPanle != null)
                mFlashLightLeftWeightPanle.setVisibility(View.INVISIBLE);
        } else {
            mFlashLightOffPanle.setVisibility(View.GONE);
            if (mFlashLightLeftWeightPanle != null)
                mFlashLightLeftWeightPanle.setVisibility(View.GONE);
        }
    }

    public void switchOn() {
        boolean success = mFlashLight.switchOn();
        // If switching on fails, the panels are left as they were.
        if (success && mFlashLightOffPanle != null) {
            showFlashLightButton(true);
        }
    }

    public void switchOff() {
        if (mFlashLight.isSwitchedOn() && mFlashLightOffPanle != null) {
        }
        // The panel is hidden whether or not the light was on.
        mFlashLight.switchOff();
        if (mFlashLightOffPanle != null) {
            showFlashLightButton(false);
        }
    }

    public void enableSwitchOffButton(boolean isEnabled) {
        // Precondition: initDisableButton has found the off button, so the field is set.
        mFlashLigthOffButton.setEnabled(isEnabled);
    }

    public void registerStateChangeListener(FlashLight.FlashLightStateChangeListener flashLightStateChangeListener) {
        mFlashLight.registerStateChangeListener(flashLightStateChangeListener);
    }

    public void unregisterStateChangeListener(FlashLight.FlashLightStateChangeListener flashLightStateChangeListener) {
        mFlashLight.unregisterStateChangeListener(flashLightStateChangeListener);
    }

    public boolean isSwitchedOn() {
        return mFlashLight.isSwitchedOn();
    }

    /**
     * Goes through this class's own methods rather than FlashLight.toggle, so the panels follow
     * the change.
     */
    public void toggle() {
        if (mFlashLight.isSwitchedOn()) {
            switchOff();
        } else {
            switchOn();
        }
    }
}
