package com.brivirel.myclockfree.feature.interactio;

import android.content.Context;
import android.content.Intent;

/**
 * Interaction logic with BatteryManager on the App level.
 */
public class PowerStateInteractionManager {
	public static final String TAG = PowerStateInteractionManager.class.getSimpleName();

	private Context appContext;

	private PowerStateChangeListener listener;

	private PowerStateInteractionManager$BatteryLevelChangeReceiver batteryReceiver;
	private PowerStateInteractionManager$PlugStateChangeReceiver plugReceiver;

	public PowerStateInteractionManager(Context context, final PowerStateChangeListener listener) {
		appContext = context.getApplicationContext();

		this.listener = listener;

		if (this.listener != null) {
			this.listener.onBatteryLevelChanged(getStickyBatteryIntent(context), PowerStateInteractionManager$BatteryLevelChangeReceiver.getBatteryLevel(appContext, null));
			this.listener.onPlugStateChanged(PowerStateInteractionManager$PlugStateChangeReceiver.getPlugState(appContext));
		}

		plugReceiver = new PowerStateInteractionManager$PlugStateChangeReceiver(this.listener);
		batteryReceiver = new PowerStateInteractionManager$BatteryLevelChangeReceiver(this.listener);
	}

	/**
	 * Needs to be called in order to begin listening for changes in Battery State.
	 */
	public void start() {
		registerReceivers();
	}

	/**
	 * Needs to be called in order to stop listening for changes in Battery State.
	 */
	public void stop() {
		unregisterReceivers();
	}

	private void registerReceivers() {
		appContext.registerReceiver(batteryReceiver, PowerStateInteractionManager$BatteryLevelChangeReceiver.getBatteryFilter());
		appContext.registerReceiver(plugReceiver, PowerStateInteractionManager$PlugStateChangeReceiver.getPlugFilter());
	}

	private void unregisterReceivers() {
		appContext.unregisterReceiver(batteryReceiver);
		appContext.unregisterReceiver(plugReceiver);
	}

	/**
	 * @return the sticky Battery Intent from the BatteryManager or null
	 */
	public static Intent getStickyBatteryIntent(Context context) {
		return context.registerReceiver(null, PowerStateInteractionManager$BatteryLevelChangeReceiver.getBatteryFilter());
	}
}
