/*
 * Reports power plug state and battery level to a single listener. The constructor pushes the
 * current values at once, read from the sticky battery intent. Two receivers push later changes
 * while they are registered between onStart and onStop. The plug receiver ignores the broadcast it
 * gets and re-reads the sticky intent, while the level receiver reads the broadcast it is handed.
 * The static helpers let other code query the same values without registering.
 */
package com.brivirel.myclockfree.interaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brivirel.myclockfree.utils.ALog;

public class PowerStateInteractionManager {

    public static final String TAG = PowerStateInteractionManager.class.getSimpleName();

    public interface PowerStateChangeListener {
        void onPlugStateChanged(PowerPlugState plugState);
        void onBatteryLevelChanged(float batteryLevel);
    }

    /**
     * PLUGGED_UNKNOWN means the battery is charging or full through a source that is neither USB
     * nor AC.
     */
    public enum PowerPlugState {
        NOT_PLUGGED,
        PLUGGED_UNKNOWN,
        PLUGGED_USB,
        PLUGGED_AC
    }

    public static class PlugStateChangeReceiver extends BroadcastReceiver {

        private PowerStateChangeListener mPowerStateChangeListener;

        public PlugStateChangeReceiver(PowerStateChangeListener powerStateChangeListener) {
            mPowerStateChangeListener = powerStateChangeListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The incoming intent is not used; the state is always read again from the sticky
            // battery intent.
            PowerPlugState plugState = getPlugState(context);
            ALog.d(TAG, "plugState = " + plugState);
            if (mPowerStateChangeListener != null) {
                mPowerStateChangeListener.onPlugStateChanged(plugState);
            }
        }

        /**
         * Derives plug state from charge status, not from EXTRA_PLUGGED alone, so a device that is
         * plugged in but discharging or not charging reports NOT_PLUGGED. Example: status CHARGING
         * with plug BATTERY_PLUGGED_USB gives PLUGGED_USB, while status FULL with a missing plug
         * extra (-1) gives PLUGGED_UNKNOWN.
         */
        public static PowerPlugState getPlugState(Context context) {
            PowerPlugState plugState = PowerPlugState.NOT_PLUGGED;
            Intent plugStateIntent = getBatteryChangedStickyIntent(context);
            int status = plugStateIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            ALog.d(TAG, "status = " + status);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                plugState = PowerPlugState.PLUGGED_UNKNOWN;
                int chargePlug = plugStateIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                if (usbCharge) plugState = PowerPlugState.PLUGGED_USB;
                // A single plug value cannot equal both constants, so at most one of these
                // assignments happens.
                if (acCharge) plugState = PowerPlugState.PLUGGED_AC;
            }

            return plugState;
        }

        /**
         * Only connect and disconnect actions reach this receiver; a change from charging to full
         * does not trigger it.
         */
        public static IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            return intentFilter;
        }
    }

    public static class BatteryLevelChangeReceiver extends BroadcastReceiver{
        private PowerStateChangeListener mPowerStateChangeListener;

        public BatteryLevelChangeReceiver(PowerStateChangeListener powerStateChangeListener) {
            mPowerStateChangeListener = powerStateChangeListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            float batteryLevel = getBatteryLevel(context, intent);
            ALog.d(TAG, "batteryLevel = " + batteryLevel);
            if (mPowerStateChangeListener != null) {
                mPowerStateChangeListener.onBatteryLevelChanged(batteryLevel);
            }
        }

        public static IntentFilter getIntentFilter() {
            IntentFilter batteryLevelFilter = new IntentFilter();
            batteryLevelFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            return batteryLevelFilter;
        }

        /**
         * A null intent means the sticky intent is read instead. The result is -1 when no intent
         * exists at all. Otherwise it is a percentage; for example, level 37 with scale 50 gives
         * 0.74 * 100 = 74.0.
         */
        public static float getBatteryLevel(Context context, Intent battaryStatusIntent) {
            if (battaryStatusIntent == null) battaryStatusIntent = getBatteryChangedStickyIntent(context);
            float batteryLevel;
            if (battaryStatusIntent == null) {
                batteryLevel = -1;
            } else {
                int level = battaryStatusIntent.getIntExtra(
                        BatteryManager.EXTRA_LEVEL, -1);
                int scale = battaryStatusIntent.getIntExtra(
                        BatteryManager.EXTRA_SCALE, -1);

                // The float cast avoids integer division, which would give 0 for any level below
                // scale.
                batteryLevel = level / (float) scale;
                batteryLevel *= 100;
            }
            return batteryLevel;
        }
    }

    private Context mContext;
    private BatteryLevelChangeReceiver mBatteryLevelChangeReceiver;
    private PlugStateChangeReceiver mPlugStateChangeReceiver;

    private PowerStateChangeListener mPowerStateChangeListener;

    /**
     * The listener gets the battery level and then the plug state synchronously, before any
     * receiver exists. A null listener is allowed, and the receivers then deliver nothing.
     */
    public PowerStateInteractionManager(Context context, PowerStateChangeListener powerStateChangeListener) {
        mContext = context;
        mPowerStateChangeListener = powerStateChangeListener;
        if (mPowerStateChangeListener != null) {
            mPowerStateChangeListener.onBatteryLevelChanged(BatteryLevelChangeReceiver.getBatteryLevel(mContext, null));
            mPowerStateChangeListener.onPlugStateChanged(PlugStateChangeReceiver.getPlugState(mContext));
        }
        mPlugStateChangeReceiver = new PlugStateChangeReceiver(mPowerStateChangeListener);
        mBatteryLevelChangeReceiver = new BatteryLevelChangeReceiver(mPowerStateChangeListener);
    }

    /**
     * Must be paired with onStop. Calling onStop without a prior onStart makes unregisterReceiver
     * throw IllegalArgumentException.
     */
    public void onStart() {
        registerReceivers();
    }

    public void onStop() {
        unregisterReceivers();
    }

    private void registerReceivers() {
        // ACTION_BATTERY_CHANGED is sticky, so this registration also delivers the current level
        // right away, not just later changes.
        mContext.registerReceiver(mBatteryLevelChangeReceiver, BatteryLevelChangeReceiver.getIntentFilter());
        mContext.registerReceiver(mPlugStateChangeReceiver, PlugStateChangeReceiver.getIntentFilter());
    }

    private void unregisterReceivers() {
        mContext.unregisterReceiver(mBatteryLevelChangeReceiver);
        mContext.unregisterReceiver(mPlugStateChangeReceiver);
    }

    private static Intent getBatteryChangedStickyIntent(Context context) {
        // Passing a null receiver registers nothing and only returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if none has been sent yet.
        return context.registerReceiver(null, BatteryLevelChangeReceiver.getIntentFilter());
    }
}
