/*
 * Drives the camera torch as a flashlight. The constructor decides once whether a flash is
 * available, using the build's market setting, the system flash feature and a model list. If a
 * SurfaceView is given, it supplies a 1x1 preview surface for the camera. switchOn opens the
 * camera, starts a preview and sets torch flash mode, and switchOff stops and releases the camera.
 * The camera and the on/off flag are static, so every instance sees the same torch state, while
 * each instance keeps its own listeners, which are told only when the flag flips or when
 * forceNotifyListeners is called.
 */
package com.brivirel.myclockfree.feature.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.config.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

public class FlashLight {
    private static final String TAG = FlashLight.class.getSimpleName();
    /**
     * register keeps this list free of duplicates, comparing listeners with equals.
     */
    private List<FlashLightStateChangeListener> mStateChangeListeners = new ArrayList<FlashLightStateChangeListener>();
    /**
     * Static, so it is shared by all instances: a switchOff on any instance releases a camera that
     * another instance opened.
     */
    private static Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Stays false for the PRESTIGIO and SAMSUNG markets, because the constructor skips the check
     * there.
     */
    private boolean mIsFlashLightAvailable;
    /**
     * Static like mCamera, so isSwitchedOn and toggle give the same answer on every instance.
     */
    private static boolean mIsSwitchedOn;

    public FlashLight(Context context) {
        this(context, null);
    }

    public FlashLight(Context context, SurfaceView surfaceView) {
        // For these two markets the flashlight is never available, whatever the hardware reports.
        if (Const.DEFAULT_MARKET != DeviceConfig.Market.PRESTIGIO &&
                Const.DEFAULT_MARKET != DeviceConfig.Market.SAMSUNG) {
            // True if the system reports a camera flash, or if the device matches the Prestigio
            // model list.
            mIsFlashLightAvailable = context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH) || knownDevicesWithFlash();
        }

        if (mIsFlashLightAvailable) {
            final RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            // The surface is only hooked up when a flash exists. A later setSurfaceView call can
            // still attach one.
            setSurfaceView(surfaceView);
        }
    }

    /**
     * Does nothing for null. The holder is stored only once its surface is created, and the
     * callback then removes itself, so later surface events are ignored. Until that happens
     * mSurfaceHolder stays null, and switchOnFlash passes null to setPreviewDisplay.
     */
    public void setSurfaceView(final SurfaceView surfaceView) {
        if (surfaceView != null) {
            final SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    mSurfaceHolder = holder;
                    mSurfaceHolder.setFixedSize(1, 1);
                    holder.removeCallback(this);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });

            // Older Android versions need a push-buffer surface for a camera preview; newer
            // platforms ignore this setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * The manufacturer match ignores case, but the model match is a case-sensitive substring test,
     * so any model string containing 4055DUO matches.
     */
    private boolean knownDevicesWithFlash() {
        boolean result = false;
        if (Build.MANUFACTURER.toLowerCase().contains("prestigio")) {
            if (Build.MODEL.contains("4500DUO") ||
                    Build.MODEL.contains("5000DUO") ||
                    Build.MODEL.contains("4040DUO") ||
                    Build.MODEL.contains("4044DUO") ||
                    Build.MODEL.contains("4055DUO") ||
                    Build.MODEL.contains("4300DUO")) result = true;
        }
        return result;
    }

    private void switchOnFlash() throws Exception {
        // Always tears down a previous camera first. If the flag was already true, listeners first
        // hear false here and then true below.
        switchOff();

        // Any exception from here on, including a failed open, propagates to switchOn, which
        // releases the camera.
        mCamera = Camera.open();
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();

        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(parameters);

        // Listeners hear only a real false-to-true transition.
        boolean isSwitchedOnOldValue = mIsSwitchedOn;
        mIsSwitchedOn = true;
        if (mIsSwitchedOn != isSwitchedOnOldValue) {
            notifyStateChanged(mIsSwitchedOn);
        }
    }

    private void trySetAutofocusCallback() {
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        } catch (Exception e) {
            ALog.w(TAG, "trySetAutofocusCallback(): " + e);
        }
    }

    /**
     * Returns true only when a flash is available and every camera step succeeded. On any
     * exception the camera is released and false is returned, leaving the state off.
     */
    public boolean switchOn() {
        if (mIsFlashLightAvailable) {

            try {
                switchOnFlash();

                return true;
            } catch (Exception e) {
                ALog.w(TAG, "switchOn(): " + e);
                switchOff();
            }
        }

        return false;
    }

    public void switchOff() {
        // With no open camera this only clears the flag. A RuntimeException from stopPreview or
        // release is logged, and the reference is dropped anyway.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                ALog.w(TAG, "switchOff(): " + e);
            }
        }
        mCamera = null;

        boolean isSwitchedOnOldValue = mIsSwitchedOn;
        mIsSwitchedOn = false;
        if (mIsSwitchedOn != isSwitchedOnOldValue) {
            notifyStateChanged(mIsSwitchedOn);
        }
    }

    /**
     * Decides using the static flag, so it reflects a torch switched on through any instance.
     */
    public void toggle() {
        if (mIsSwitchedOn) {
            switchOff();
        } else {
            switchOn();
        }
    }

    public boolean isFlashLightAvailable() {
        return mIsFlashLightAvailable;
    }

    public boolean isSwitchedOn() {
        return mIsSwitchedOn;
    }

    /**
     * Pushes the current state even when it has not changed, for example after views are rebuilt.
     */
    public void forceNotifyListeners() {
        notifyStateChanged(mIsSwitchedOn);
    }

    private void notifyStateChanged(boolean isSwithcedOn) {
        ALog.d(TAG, "notifyStateChanged: isSwithcedOn = " + isSwithcedOn, new Throwable("debug"));
        for (FlashLightStateChangeListener changeListener : mStateChangeListeners) {
            changeListener.onFlashLightStateChanged(isSwithcedOn);
        }
    }

    /**
     * A listener that is already registered is ignored.
     */
    public void registerStateChangeListener(FlashLightStateChangeListener flashLightStateChangeListener) {
        if (!mStateChangeListeners.contains(flashLightStateChangeListener)) {
            mStateChangeListeners.add(flashLightStateChangeListener);
        }
    }

    public void unregisterStateChangeListener(FlashLightStateChangeListener flashLightStateChangeListener) {
        mStateChangeListeners.remove(flashLightStateChangeListener);
    }

    /********************************************************************************
     *
     * Listener
     *******************************************************************************/

    public static interface FlashLightStateChangeListener {
        void onFlashLightStateChanged(boolean isSwitchedOn);
    }
}
