/*
 * Drives the camera flash through CameraManager torch mode, as a steady light from turnOn/turnOff
 * and as a blink loop from start/stop run on the main-thread Handler. setTorch calls prepare each
 * time, so the flash camera id is found and cached when first needed. The on field holds the last
 * torch state set without error, and the blink runnable flips it every BLINK_MS. Only turnOn and
 * turnOff notify the listener.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

/**
 * The camera flash as a flashlight (turnOn/turnOff, reported to the listener as 1 on, 3 off) and as
 * a blinking light while an alarm rings (start/stop).
 */
public class AlarmNotifier {
    public static final int ACTION_ON = 1;
    public static final int ACTION_OFF = 3;
    private static final long BLINK_MS = 500;

    public interface SensorListener {
        void onAction(int action);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SensorListener listener;
    private String cameraId;
    private boolean on;
    /**
     * Reposts itself, so one post keeps the torch blinking until removeCallbacks; if setTorch
     * fails, on is unchanged and the next run requests the same state again.
     */
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            setTorch(!on);
            handler.postDelayed(this, BLINK_MS);
        }
    };

    public AlarmNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(SensorListener listener) {
        this.listener = listener;
    }

    public boolean isFlashAvailable() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** Finds the camera with a flash. */
    public void prepare() {
        // Once an id is cached, the camera list is not scanned again; with no flash feature,
        // cameraId stays null and setTorch does nothing.
        if (cameraId != null || !isFlashAvailable()) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(flash)) {
                    cameraId = id;
                    return;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            LogUtils.e("AlarmNotifier", "no flash", e);
        }
    }

    private void setTorch(boolean enabled) {
        prepare();
        if (cameraId == null) {
            return;
        }
        try {
            ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, enabled);
            // Set only after setTorchMode returns, so a failed request leaves the previous state.
            on = enabled;
        } catch (CameraAccessException | RuntimeException e) {
            LogUtils.e("AlarmNotifier", "torch", e);
        }
    }

    public void turnOn() {
        setTorch(true);
        if (listener != null) {
            listener.onAction(ACTION_ON);
        }
    }

    public void turnOff() {
        handler.removeCallbacks(blink);
        setTorch(false);
        if (listener != null) {
            listener.onAction(ACTION_OFF);
        }
    }

    public void start() {
        // Removing first keeps repeated start calls from queuing several runnables, which would
        // toggle the torch more often.
        handler.removeCallbacks(blink);
        handler.post(blink);
    }

    public void stop() {
        handler.removeCallbacks(blink);
        setTorch(false);
    }

    public void release() {
        listener = null;
    }
}
