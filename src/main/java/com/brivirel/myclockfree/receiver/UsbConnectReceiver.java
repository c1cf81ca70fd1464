/*
 * On power connection, opens the app's own launch activity in a new task, but only when autorun is
 * on in the settings, the current time lies inside the autorun window, and the main screen is not
 * already resumed. Any other broadcast action does nothing.
 */
package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.utils.CalendarUtils;

import java.util.Calendar;

public class UsbConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppSettings settings = App.getAppSettingsOrNull();
		// The window is checked on every broadcast this receiver gets, before the action is
		// compared.
		boolean isOptionEnable = settings.isAutorunEnabled() && isInAutorunWindow(settings);
		String intentAction = intent.getAction();

		if (isOptionEnable && !MainActivity.screenResumed && Intent.ACTION_POWER_CONNECTED.equals(intentAction)) {

			Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from it.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}

	// The window may pass midnight: 20:00 to 08:00 holds 23:00 and 07:59, not 08:00.
	static boolean isInAutorunWindow(AppSettings settings) {
		Calendar now = CalendarUtils.getCalendar();
		// Minutes since midnight, 0 to 1439; for example, 23:15 gives 23 * 60 + 15 = 1395.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int from = settings.getAutorunFromHour() * 60 + settings.getAutorunFromMin();
		int to = settings.getAutorunToHour() * 60 + settings.getAutorunToMin();
		// When the start equals the end, the first branch needs minute >= from and minute < from
		// at once, so such a window holds no minute.
		return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
	}
}
