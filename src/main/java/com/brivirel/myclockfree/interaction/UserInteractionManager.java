/*
 * Turns activity and device events into broadcasts limited to this package. Touch, key and
 * configuration events are forwarded as they arrive. Rotation-vector sensor changes are sent only
 * when they differ enough from the last reading sent. Alarm state is sent as coming or not near,
 * recomputed when alarm content changes and by a timer task set for five minutes before the next
 * alarm. Monitoring runs between onResume and onPause, which register and unregister the sensor
 * listener and content observer and rebuild or cancel the timer.
 */
package com.brivirel.myclockfree.interaction;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brivirel.myclockfree.alarm.Alarm;
import com.brivirel.myclockfree.alarm.AlarmHelper;
import com.brivirel.myclockfree.alarm.AlarmProvider;
import com.brivirel.myclockfree.utils.ALog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserInteractionManager {

    private static final String TAG = UserInteractionManager.class.getSimpleName();
    public final static long NEXT_ALARM_COMING_TRESHOLD = 1000 * 60 * 5; // 5 minutes

    // broadcast actions
    public final static String ACTION_INTERACTION_ALARM_NO_NEAR = "action_interaction_alarm_no_near";
    public final static String ACTION_INTERACTION_ALARM_COMING = "action_interaction_alarm_coming";
    public final static String ACTION_INTERACTION_SENSORS = "action_interaction_sensors";
    public final static String ACTION_INTERACTION_TOUCH_EVENT = "action_interaction_touch_event";
    public final static String ACTION_INTERACTION_KEY_EVENT = "action_interaction_key_event";
    public static final String ACTION_INTERACTION_CONFIGURATION_CHANGED = "action_interaction_configuration_changed";

    // extras keys
    public final static String EXTRA_INTERACTION_TOUCH_EVENT = "extra_interaction_touch_event";
    public final static String EXTRA_INTERACTION_KEY_EVENT = "extra_interaction_key_event";
    public static final String EXTRA_INTERACTION_CONFIGURATION_CHANGED = "extra_interaction_configuration_changed";

    private Context mContext;
    private SensorManager mSensorManager;
    /**
     * Holds the first TYPE_ROTATION_VECTOR sensor, or null when the device has none; sensor
     * broadcasts are then never sent.
     */
    private Sensor mGyroscopeSensor;
    /**
     * A cancelled Timer cannot take new tasks, so beginInteractionMonitoring replaces it on each
     * resume.
     */
    private Timer mTimer;
    private TimerTask mAlarmInteractionTask;

    public UserInteractionManager(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR);
        if (list != null && !list.isEmpty()) {
            mGyroscopeSensor = list.get(0);
        }

        mTimer = new Timer();
    }

    /**
     * Runs onChange on the main thread. The one-argument form is routed to the Uri form, so either
     * callback sends the alarm broadcast.
     */
    private ContentObserver mAlarmChangeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            sendAlarmBasedInteractionBroadcast();
        }
    };

    /**
     * Called on the main thread from onResume and from the observer, and on the Timer thread from
     * the pending task. Example: an alarm 4 minutes away is under the 5-minute threshold and gives
     * ALARM_COMING, as does an alarm already past. One 10 minutes away gives ALARM_NO_NEAR and
     * schedules a task to run in 5 minutes.
     */
    protected void sendAlarmBasedInteractionBroadcast() {
        Intent alarmInteractionIntent = new Intent();
        Alarm nextAlarm = AlarmHelper.getNextAlarm(mContext);
        if (nextAlarm != null) {
            long nextRingTime = nextAlarm.getNextRingTimeInMillis();
            long currnetTime = System.currentTimeMillis();
            if (nextRingTime - currnetTime < NEXT_ALARM_COMING_TRESHOLD) {
                alarmInteractionIntent.setAction(ACTION_INTERACTION_ALARM_COMING);
            } else {
                alarmInteractionIntent.setAction(ACTION_INTERACTION_ALARM_NO_NEAR);
                // When that task runs, the alarm is within the threshold, so this method then
                // sends ALARM_COMING.
                registerPendingAlarmInteraction(nextRingTime);
            }
        } else {
            alarmInteractionIntent.setAction(ACTION_INTERACTION_ALARM_NO_NEAR);
            // With no alarm, any pending task is dropped so no late ALARM_COMING goes out.
            cancelPendingAlarmInteraction();
        }
        sendInteractionBroadcast(alarmInteractionIntent);
    }

    private void cancelPendingAlarmInteraction(){
        if (mAlarmInteractionTask != null) mAlarmInteractionTask.cancel();
        mAlarmInteractionTask = null;
    }

    /**
     * Replaces any earlier task, so at most one is pending. The delay is ring time minus now minus
     * 5 minutes; an alarm 10 minutes out gives 300000 ms. A delay of zero or less schedules
     * nothing.
     */
    private void registerPendingAlarmInteraction(long nextRingTime) {
        cancelPendingAlarmInteraction();

        mAlarmInteractionTask = new TimerTask() {
            @Override
            public void run() {
                sendAlarmBasedInteractionBroadcast();
            }
        };
        long currentTime = System.currentTimeMillis();
        long delay = nextRingTime - currentTime - NEXT_ALARM_COMING_TRESHOLD;

        if (delay > 0) {
            ALog.d(TAG, "pending alarm in " + delay + " millisec");
            mTimer.schedule(mAlarmInteractionTask, delay);
        }
    }

    /**
     * Sends a broadcast for the first event, then only when the reading moves more than
     * SENSOR_TRESHOLD from the last reading sent. The reference point changes only when a
     * broadcast is sent, so slow drift adds up until it crosses the threshold.
     */
    private SensorEventListener mSensorChangeListener = new SensorEventListener() {

        private static final double SENSOR_TRESHOLD = 0.16;
        private SensorEvent mPrevSensorEvent;
        private float[] mPrevValues;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (isFilterPassed(event)) {
                Intent touchEventIntent = new Intent(ACTION_INTERACTION_SENSORS);
                sendInteractionBroadcast(touchEventIntent);
                mPrevSensorEvent = event;
                // The values are copied because the platform may reuse the SensorEvent and its
                // array for later events.
                mPrevValues = event.values.clone();
            }
        }

        private boolean isFilterPassed(SensorEvent event) {
            return mPrevSensorEvent == null || delta(event) > SENSOR_TRESHOLD ;
        }

        // Euclidean distance over the first three values. Example: moving from (0,0,0) to
        // (0.1,0.1,0.1) gives about 0.173, which is above 0.16, so it passes.
        private double delta(SensorEvent event) {
            return mPrevValues == null ? 0 :
                    Math.sqrt((event.values[0] - mPrevValues[0]) *(event.values[0] - mPrevValues[0]) +
                    ((event.values[1] - mPrevValues[1])*(event.values[1] - mPrevValues[1])) +
                    ((event.values[2] - mPrevValues[2])*(event.values[2] - mPrevValues[2])));
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void onResume(){
        beginInteractionMonitoring();
    }

    public void onPause(){
        finishInteractionMonitoring();
    }

    private void beginInteractionMonitoring(){
        mTimer.cancel();
        mTimer = new Timer();
        if (mGyroscopeSensor != null) {
            // The fastest rate delivers many events; the filter limits how many turn into
            // broadcasts.
            mSensorManager.registerListener(mSensorChangeListener, mGyroscopeSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        // Sends the current alarm state once at start, because the observer fires only on later
        // changes.
        sendAlarmBasedInteractionBroadcast();
        // notifyForDescendants is true, so a change to any URI under the alarm URI also triggers
        // the observer.
        mContext.getContentResolver().registerContentObserver(AlarmProvider.CONTENT_URI_ALARM, true, mAlarmChangeObserver);
    }

    private void finishInteractionMonitoring(){
        if (mGyroscopeSensor != null) {
            mSensorManager.unregisterListener(mSensorChangeListener);
        }
        mContext.getContentResolver().unregisterContentObserver(mAlarmChangeObserver);
        cancelPendingAlarmInteraction();
        // Cancelling the timer also discards its scheduled tasks; the next resume creates a new
        // timer.
        mTimer.cancel();
    }

    public void onTouchEvent(MotionEvent event) {
        Intent touchEventIntent = new Intent(ACTION_INTERACTION_TOUCH_EVENT);
        // The MotionEvent travels inside the intent as a Parcelable extra.
        touchEventIntent.putExtra(EXTRA_INTERACTION_TOUCH_EVENT, event);
        sendInteractionBroadcast(touchEventIntent);
    }

    public void dispatchKeyEvent(KeyEvent event) {
        Intent touchEventIntent = new Intent(ACTION_INTERACTION_KEY_EVENT);
        touchEventIntent.putExtra(EXTRA_INTERACTION_KEY_EVENT, event);
        sendInteractionBroadcast(touchEventIntent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Intent touchEventIntent = new Intent(ACTION_INTERACTION_CONFIGURATION_CHANGED);
        touchEventIntent.putExtra(EXTRA_INTERACTION_CONFIGURATION_CHANGED, newConfig);
        sendInteractionBroadcast(touchEventIntent);
    }

    private void sendInteractionBroadcast(Intent intent) {
        // Restricting the broadcast to this package means only receivers in this app get it.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
