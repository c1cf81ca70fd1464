/*
 * Checks the flashlight end to end under Robolectric. The test sets up a device with a
 * flash-capable camera "0" and the camera permission granted, then opens the main screen through
 * MainScreenTest.openMain. It feeds the decor view's touch listener a down-up-down sequence and
 * expects the torch on, with a FlashLightFragment under the OVER_STACK tag. A click on btnFlashOff
 * must then turn the torch off. The main looper is idled before each check, so any work the taps
 * or the click queued there has run.
 */
package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.FlashLightFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** A double tap on the clock turns the torch on with its off button over the clock; the button turns it off. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void doubleTapLightsTheTorchAndTheOverlayButtonPutsItOut() throws Exception {
        // a phone with a flash, and the camera permission given
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // FLASH_INFO_AVAILABLE set to true marks these characteristics as having a flash. Adding
        // them under id "0" makes that id the one getTorchMode reads back below.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        MainAdsActivity main = MainScreenTest.openMain(null);
        View window = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Each pair is {offset from t in ms, action}: down at t, up at t+60, down again at t+160.
        // The second down lands 160 ms after the first, all at the point (200, 300), and the test
        // expects that to count as a double tap.
        for (int[] e : new int[][]{{0, MotionEvent.ACTION_DOWN}, {60, MotionEvent.ACTION_UP}, {160, MotionEvent.ACTION_DOWN}}) {
            // The listener is fetched from the decor view's shadow and called directly, so the
            // events skip dispatch through the view hierarchy. Every event reuses t as its down
            // time.
            shadowOf(window).getOnTouchListener().onTouch(window, MotionEvent.obtain(t, t + e[0], e[1], 200, 300, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OVER_STACK") instanceof FlashLightFragment);

        main.findViewById(R.id.btnFlashOff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
