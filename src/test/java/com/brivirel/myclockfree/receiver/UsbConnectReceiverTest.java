/*
 * Checks that UsbConnectReceiver, given ACTION_POWER_CONNECTED, starts the app's launch activity
 * only when autorun is on and the current hour is inside the autorun window. The window is set
 * relative to the current clock hour, so the checks hold at whatever hour the test runs. Each
 * charge() call drains earlier activity starts first, so it sees only the receiver's own.
 */
package com.brivirel.myclockfree.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Charging opens the clock inside the autorun window (which may pass midnight), when autorun is on. */
@RunWith(RobolectricTestRunner.class)
public class UsbConnectReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the window's from and to hours as offsets from the current hour, wrapped into 0..23.
     * Adding 24 first keeps negative offsets positive: at hour 0, an offset of -1 gives (0 - 1 +
     * 24) % 24 = 23.
     */
    private void window(AppSettings settings, int fromOffsetHours, int toOffsetHours) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        settings.setIntPref("settings_adv_autorun_from_hour", (hour + fromOffsetHours + 24) % 24);
        settings.setIntPref("settings_adv_autorun_to_hour", (hour + toOffsetHours + 24) % 24);
    }

    private Intent charge() {
        // Empties the started-activity queue, so a null result below means the receiver started
        // nothing.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        new UsbConnectReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void chargingOpensTheClockOnlyWithAutorunInsideItsWindow() {
        // the main screens of earlier tests stay resumed in the sandbox; here the clock is not on screen
        MainActivity.screenResumed = false;
        AppSettings settings = App.getAppSettingsOrNull();
        // A window from now to one hour later holds the current hour, so only the autorun switch
        // decides the first two cases.
        window(settings, 0, 1);
        assertNull("autorun off", charge());

        settings.setSettingsAdvAutorun(true);
        Intent opened = charge();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());
        // Only the FLAG_ACTIVITY_NEW_TASK bit is compared, so other flags on the intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        window(settings, 1, 2);
        assertNull("outside the window", charge());
        // A window from one hour ahead to now wraps over midnight and ends at the current hour,
        // which must count as outside.
        window(settings, 1, 0);
        assertNull("a window over midnight that ends now", charge());
        // A window from one hour ago to two hours ago wraps over nearly the whole day and includes
        // the current hour.
        window(settings, -1, -2);
        assertEquals(opened.getComponent(), charge().getComponent());
    }
}
