/*
 * Opens the main activity when the device is connected to power. It does so only if the
 * "key_launch_on_power_connected" preference is on and AppEdition reports the app as not visible,
 * and it ignores every other action.
 */
package com.brivirel.myclockfree.feature.autolaunch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brivirel.myclockfree.MainActivity;
import com.brivirel.myclockfree.base.AppEdition;

public class UsbConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isOptionEnable = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_launch_on_power_connected", false);
		String intentAction = intent.getAction();

		if (isOptionEnable && !AppEdition.isAppVisible() && Intent.ACTION_POWER_CONNECTED.equals(intentAction)) {

			Intent mainIntent = new Intent(context, MainActivity.class);
			// A receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}
}
