/*
 * Drives the ringing-alarm screen of a host activity. It keeps the window able to wake the screen
 * and show over the lock screen, mirrors the stored alarm's ringing, snoozed or idle state onto
 * the stop and snooze panels, and reports state and window-flag changes to registered listeners.
 * onStart and onStop work as a pair: onStart registers the power-state, screen-off and
 * alarm-provider observers and then syncs the UI from AlarmHelper, while onStop unregisters them,
 * snoozes the current alarm and releases the wake lock. Key presses and loss of focus while
 * ringing snooze the alarm.
 */
package com.brivirel.myclockfree.alarm;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivirel.appmessages.AppMessagesManager;
import com.brivirel.myclockfree.MainActivity;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.AnimationResourceIds;
import com.brivirel.myclockfree.alarm.Alarm.AlarmState;
import com.brivirel.myclockfree.feature.interactio.PowerPlugState;
import com.brivirel.myclockfree.feature.interactio.PowerStateChangeListener;
import com.brivirel.myclockfree.feature.interactio.PowerStateInteractionManager;
import com.brivirel.myclockfree.sleeptimer.SleepTimerActivity;
import com.brivirel.myclockfree.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RingingAlarmManager {
    /**
     * A label whose trimmed length exceeds this is cut to 39 characters plus ELIPSIZE_SYMBOL, so
     * at most 42 characters are shown.
     */
    private static final int ALARM_DESCRIPTION_MAX_CHAR_COUNT = 40;
    private static final String ELIPSIZE_SYMBOL = "...";
    static final String TAG = RingingAlarmManager.class.getSimpleName();
    
    public static final String EXTRA_IS_RINIG_ALARM_ACTIVITY_INSTANCE = "extra_is_rinig_alarm_activity_instance";
    /**
     * Battery percentage at or below which auto-snooze may not be disabled while the device is
     * unplugged.
     */
    protected static final float TRASHOLD_MIN_BATTARY_LEVEL = 20;
    protected static final String SCREEN_OFF = "screen_off";

	private ImageView mSnoozeAlarmButton;
	ImageView mStopAlarmButton;
	ViewGroup mSnoozeAlarmPanel;
	ViewGroup mStopAlarmPanel;
	private int mCurrentOrientation;
	private Activity mActivivty;
	
	private Alarm mCurrentAlarm;

    private Animation mStopPanleShowAnimation;
    private Animation mStopPanleHideAnimation;
    private Animation mSnoozePanleShowAnimation;
    private Animation mSnoozePanleHideAnimation;
    
    /**
     * Last state reported to listeners. It is kept apart from the alarm's own state so that
     * listeners hear only changes.
     */
    private AlarmState mCurrentAlarmState = AlarmState.IDLE;
    PowerPlugState mPowerPlugState;
    private PowerStateInteractionManager mPowerStateInteractionManager;
    
    private List<AlarmStateChangeListener> mAlarmStateChangeListenerList = new ArrayList<AlarmStateChangeListener>();
    private List<WindowFlagsChangeListener> mWindowFlagsChangeListenerList = new ArrayList<WindowFlagsChangeListener>();

    private BroadcastReceiver mScreenOffReceiver = new ScreenOffReceiver(this);

    private PowerStateChangeListener mPowerStateChangeListener = new PowerStateListener(this);

    public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private ContentObserver mAlarmChangedObserver;
    private ContentResolver mContentResolver;
    float mBatteryLevelPercents;
    /**
     * Last permission sent to AlarmHelper.enableAutoSnooze. It starts true and is reset to true
     * when nothing rings and when ringing begins.
     */
    private boolean mCanDisabeAutoSnooze = true;

    public RingingAlarmManager(Activity activity) {
        mActivivty = activity;
        // Adding the wake flags together with SHOW_WHEN_LOCKED and DISMISS_KEYGUARD at creation
        // lets the window turn the screen on and appear over the lock screen.
        mActivivty.getWindow().addFlags(getWakeFlags() | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // new Handler() binds to the looper of the constructing thread, so callbacks for changes
        // to the alarm table run there.
        mAlarmChangedObserver = new AlarmChangedObserver(this, new Handler());
        mContentResolver = activity.getContentResolver();
        mPowerStateInteractionManager = new PowerStateInteractionManager(activity, mPowerStateChangeListener);
        // Orientation must be read before initAlarmButtons, because initSlideAnimation chooses its
        // animations from mCurrentOrientation.
        checkOrientationChanged();
        initAlarmButtons();
    }

    /**
     * Takes both the window-level and the CPU wake locks and tells window-flag listeners that the
     * wake flags were added; releaseWakeLock undoes all three.
     */
    private void   setWakeLock()  {
        mActivivty.getWindow().addFlags(getWakeFlags());
        notifyWindowFlagChangeListeners(true, getWakeFlags());
        AlarmAlertWakeLockHelper.acquireCpuWakeLock(mActivivty);
    }

    private void  releaseWakeLock()  {
        mActivivty.getWindow().clearFlags(getWakeFlags());
        notifyWindowFlagChangeListeners(false, getWakeFlags());
        AlarmAlertWakeLockHelper.releaseCpuLock();
    }

    private int getWakeFlags() {
        return  WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
    

    /**
     * Re-evaluates whether auto-snooze may stay off and tells AlarmHelper only when the answer
     * changes; when nothing rings, the flag simply resets. Example: ringing at 15% while unplugged
     * gives false, which differs from true, so the flag becomes false and enableAutoSnooze
     * receives true.
     */
    protected void disableAutoSnoozeIfPermitted() {
        final boolean isPermittedDisabling = canDisableAutosnooze();
        
        LogUtils.debug(TAG, "isPermittedDisabling = " + isPermittedDisabling +
                ", mBatteryLevelPercents = " + mBatteryLevelPercents + 
                ", mPowerPlugState = " + mPowerPlugState);
        
        if(!isRinig()){
            mCanDisabeAutoSnooze = true;
        }else if(mCanDisabeAutoSnooze != isPermittedDisabling ){
            mCanDisabeAutoSnooze = isPermittedDisabling;
            AlarmHelper.enableAutoSnooze(mActivivty, mCurrentAlarm, !mCanDisabeAutoSnooze);
        }
    }

    /**
     * The comparison is strict: exactly 20% while unplugged still forbids disabling. Any plug
     * state other than NOT_PLUGGED permits it at any battery level.
     */
    private boolean canDisableAutosnooze() {
        return mBatteryLevelPercents > TRASHOLD_MIN_BATTARY_LEVEL ||
                mPowerPlugState != PowerPlugState.NOT_PLUGGED;
    }

    /**
     * Either panel may be absent from the current layout; its button is looked up and wired only
     * when the panel exists.
     */
    private void initAlarmButtons() {
        initSlideAnimation();

        mStopAlarmPanel = (ViewGroup) mActivivty.findViewById(ViewIds.alarm_button_disable_layout);
        if(mStopAlarmPanel != null){
            mStopAlarmButton = (ImageView) mActivivty.findViewById(ViewIds.alarm_disable_button);
            // The stop button setup is posted, so it runs later from the UI queue rather than
            // inside the constructor or the configuration change.
            mStopAlarmButton.post(new StopButtonInitRunnable(this));
            mStopAlarmButton.setOnClickListener(new StopButtonClickListener(this));
        }
        
        mSnoozeAlarmPanel = (ViewGroup)  mActivivty.findViewById(ViewIds.alarm_button_snooze_layout);
        if(mSnoozeAlarmPanel != null){
            mSnoozeAlarmButton = (ImageView) mActivivty.findViewById(ViewIds.snooze_button);
    
            mSnoozeAlarmButton.setOnClickListener(new SnoozeButtonClickListener(this));
        }
    }

    /**
     * The UI sync comes last, so any change after this point is caught by the observers just
     * registered.
     */
    public void onStart() {
        mPowerStateInteractionManager.start();

        registerScreenOffReceiver();

        mContentResolver.registerContentObserver(AlarmProvider.CONTENT_URI_ALARM, true, mAlarmChangedObserver);
    
        checkRingingAlarmUI();
    }

    private void registerScreenOffReceiver() {
        mActivivty.registerReceiver(mScreenOffReceiver,new IntentFilter(ACTION_SCREEN_OFF));
    }
    
    public void onStop() {
        mPowerStateInteractionManager.stop();
    
        mContentResolver.unregisterContentObserver(mAlarmChangedObserver);

        unregisterScreenOffReceiver();
        
        // Leaving the screen snoozes the current alarm through the same path as the snooze button.
        snooze();

        releaseWakeLock();
    }

    private void unregisterScreenOffReceiver() {
        // unregisterReceiver throws when the receiver is not registered; the catch keeps that case
        // from aborting onStop.
        try{
            mActivivty.unregisterReceiver(mScreenOffReceiver);
        }catch (Exception e) {
        }
    }

    /**
     * Rebinds views and animations for the new layout, then re-sends the current state to
     * listeners even though it did not change, because updateCurrentAlarmState would skip an
     * unchanged state.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        checkOrientationChanged();

        initAlarmButtons();
    
        checkRingingAlarmUI();

        notifyAlarmStateListeners(mCurrentAlarmState);
    }

    private void notifyAlarmStateListeners(AlarmState alarmState) {
        // Listeners must not register or unregister from inside a callback, because changing the
        // ArrayList during this for-each loop throws ConcurrentModificationException.
        for(AlarmStateChangeListener alarmStateChangeListener: mAlarmStateChangeListenerList){
            alarmStateChangeListener.onAlarmStateChanged(alarmState);
        }
    }

    private void notifyWindowFlagChangeListeners(boolean flagAdded, int flag) {
        for(WindowFlagsChangeListener WindowFlagsChangeListener: mWindowFlagsChangeListenerList){
            WindowFlagsChangeListener.onWindowFlagsChangeChanged(flagAdded, flag);
        }
    }

    /**
     * Animations load only outside landscape; in landscape the fields keep whatever was loaded
     * before, or stay null. The stop panel slides up to show and down to hide, and the snooze
     * panel does the reverse.
     */
    private void initSlideAnimation() {
        if(mCurrentOrientation != Configuration.ORIENTATION_LANDSCAPE){
            mStopPanleShowAnimation = AnimationUtils.loadAnimation(mActivivty, AnimationResourceIds.slide_up);
        
            mStopPanleShowAnimation.setAnimationListener(mStopButtonAnimationListener);
        
            mStopPanleHideAnimation = AnimationUtils.loadAnimation(mActivivty, AnimationResourceIds.slide_down);
        
            mStopPanleHideAnimation.setAnimationListener(mStopButtonAnimationListener);
            
            
            mSnoozePanleShowAnimation = AnimationUtils.loadAnimation(mActivivty, AnimationResourceIds.slide_down);
            mSnoozePanleShowAnimation.setAnimationListener(mSnoozeButtonAnimationListener);
            
            mSnoozePanleHideAnimation = AnimationUtils.loadAnimation(mActivivty, AnimationResourceIds.slide_up);
            mSnoozePanleHideAnimation.setAnimationListener(mSnoozeButtonAnimationListener);
        }
    }

    /**
     * mCurrentOrientation starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first
     * call always reports a change.
     */
    private boolean checkOrientationChanged() {
        final int orientation = mActivivty.getResources().getConfiguration().orientation;
        boolean orientationChanged = false;
        if(mCurrentOrientation != orientation){
            mCurrentOrientation = orientation;
            
            orientationChanged = true;
        }
        return orientationChanged;
    }

    /**
     * Reads the alarm object's own state, or IDLE when no alarm is held. This can differ from the
     * last state sent to listeners.
     */
    public AlarmState getAlarmState() {
        return mCurrentAlarm == null ? AlarmState.IDLE : mCurrentAlarm.getAlarmState();
    }
    
    public boolean isRinig() {
        return mCurrentAlarm == null ? false : mCurrentAlarm.isRinging();
    }
    
    public boolean isIdle() {
        return getAlarmState() == AlarmState.IDLE;
    }

    /**
     * Field initializers run before the constructor body wherever they appear, so these listeners
     * already exist when the constructor reaches initSlideAnimation.
     */
    private Animation.AnimationListener mStopButtonAnimationListener = new StopButtonAnimationListener(this);

    private Animation.AnimationListener mSnoozeButtonAnimationListener = new SnoozeButtonAnimationListener(this);

    public void updateCurrentAlarmState(AlarmState alarmState) {
        LogUtils.debug(TAG, "setCurrentAlarmState(): prev = " +mCurrentAlarmState +", new = " +alarmState);
        final AlarmState mPrevAlarmState = mCurrentAlarmState;
        mCurrentAlarmState = alarmState;
        // Only real transitions notify listeners: SNOOZED followed by SNOOZED sends nothing.
        if(mPrevAlarmState != alarmState){
            notifyAlarmStateListeners(alarmState);
        }
    }

    /**
     * The lock is created lazily and reused, so reenableKeyguard acts on the same lock that
     * disabled the keyguard.
     */
    private KeyguardManager.KeyguardLock keyguard;
    private void showStopButton(boolean show) {
        if (mStopAlarmPanel == null) {
            LogUtils.warning(TAG, "showStopButton() no stop panel initialized.");
        } else {
            // Showing requires a current alarm. Otherwise the hide branch runs, which restores the
            // keyguard and clears the ringing mark on MainActivity.
            if (show && mCurrentAlarm != null) {
                // Disable the keyguard so the alarm is shown over the lock screen.
                KeyguardManager km = (KeyguardManager) mActivivty
                        .getSystemService(mActivivty.KEYGUARD_SERVICE);
                if (keyguard == null) {
                    keyguard = km.newKeyguardLock("MyApp");
                }
                try {
                    keyguard.disableKeyguard();
                } catch (Exception e) {
                }
                // The cast fails with ClassCastException when the host is not MainActivity; the
                // catch lets the panel update go ahead anyway.
                try {
                    ((MainActivity) mActivivty).setAlarmRinging(true);
                } catch (Exception e) {
                }
                mStopAlarmPanel.setVisibility(View.VISIBLE);
                // In landscape the alarm time goes on its own line; in portrait a space separates
                // it.
                String separator = mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE ? System.getProperty("line.separator") : " ";
                String text = mActivivty.getString(StringIds.stop_button_alarm_set_to) + separator + AlarmHelper.formatStartAlertTime(mActivivty, mCurrentAlarm);
            } else { // Hide it
                try {
                    if (keyguard != null) {
                        keyguard.reenableKeyguard();
                    }
                } catch (Exception e) {
                }
                try {
                    ((MainActivity) mActivivty).setAlarmRinging(false);
                } catch (Exception e) {
                }
                mStopAlarmPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the label or its default. The length test uses the trimmed text, but the cut is made
     * on the untrimmed text. A 50-character label becomes its first 39 characters plus "...", and
     * null passes through.
     */
    private String formatAlarmDescrition(Alarm alarm) {
        String formattedAlarmDescription = alarm.getLabelOrDefault();
        if(formattedAlarmDescription!= null && formattedAlarmDescription.trim().length() > ALARM_DESCRIPTION_MAX_CHAR_COUNT ){
            formattedAlarmDescription =  formattedAlarmDescription.substring(0, ALARM_DESCRIPTION_MAX_CHAR_COUNT-1) + ELIPSIZE_SYMBOL ;
        }
        return formattedAlarmDescription;
    }

    /**
     * The panel shows only for a held alarm with a positive snooze duration, together with the
     * snooze banner. When the panel is hidden, complete chooses GONE, which frees its space, over
     * INVISIBLE, which keeps the layout.
     */
    private void showSnoozeButton(boolean show, boolean complete) {
        if (mSnoozeAlarmPanel == null) {
            LogUtils.warning(TAG, "showSnoozeButton() no snooze panel initialized.");
        } else {
            if (show && mCurrentAlarm != null && mCurrentAlarm.getSnoozeDuration() > 0) {
                AppMessagesManager.showSnoozeBanner();
                mSnoozeAlarmPanel.setVisibility(View.VISIBLE);
            } else {
                AppMessagesManager.hideSnoozeBanner();
                if (complete) {
                    mSnoozeAlarmPanel.setVisibility(View.GONE);
                } else {
                    mSnoozeAlarmPanel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    /**
     * After AlarmHelper.snooze, the alarm's resulting state picks the buttons: any state but IDLE
     * shows snooze mode, while no alarm or an idle one returns to stop mode.
     */
    final void snooze() {
    	AlarmHelper.snooze(mActivivty, mCurrentAlarm);
    	
    	if (mCurrentAlarm != null && mCurrentAlarm.getAlarmState() != AlarmState.IDLE) {
    	    showSnoozeModeButtons();
        } else {
            showStopModeButtons();
        }
    }
    
    final void stop() {
    	if (isRinig()) {
    	}
    
    	// Dismisses any held alarm, then drops it so that later state queries report IDLE.
    	if (mCurrentAlarm != null) {
    	    AlarmHelper.dismiss(mActivivty, mCurrentAlarm);
    	}
    	
    	mCurrentAlarm = null;
    	
    	showStopModeButtons();
    }
    
    /**
     * Idle mode hides both panels completely and reports IDLE.
     */
    private void showStopModeButtons() {
        showSnoozeButton(false, true);
        showStopButton(false);
        updateCurrentAlarmState(AlarmState.IDLE);
    }
    
    /**
     * Snooze mode keeps the stop panel for dismissing, hides the snooze panel while keeping its
     * space, and reports SNOOZED.
     */
    private void showSnoozeModeButtons() {
        showSnoozeButton(false, false);
        showStopButton(true);
        updateCurrentAlarmState(AlarmState.SNOOZED);
    }
    
    private void ringing() {
    	showSnoozeButton(true, false);
        showStopButton(true);
        // Forcing the flag to true first means disableAutoSnoozeIfPermitted calls AlarmHelper only
        // when disabling is not permitted, which turns auto-snooze on for a low, unplugged
        // battery.
        mCanDisabeAutoSnooze = true;
        disableAutoSnoozeIfPermitted();
        stopSleeptimer();
        updateCurrentAlarmState(AlarmState.RINGING);
    }

    private void stopSleeptimer() {
        SleepTimerActivity.stopSleepTimer(mActivivty);
    }

    /**
     * Reloads the alarm state from AlarmHelper and prefers a ringing alarm over a snoozed one.
     * Only the ringing case holds the wake lock; the other two outcomes release it before updating
     * the panels.
     */
    final void checkRingingAlarmUI() {
        final Alarm ringingAlarm = AlarmHelper.getRingingAlarm(mActivivty);
        if (ringingAlarm != null) {
            LogUtils.debug(TAG, "checkRingingAlarmUI(): rining");
            mCurrentAlarm = ringingAlarm;
            ringing();
            setWakeLock();
        } else {
            releaseWakeLock();
            Alarm snoozedAlarm = AlarmHelper.getSnoozedAlarm(mActivivty);
            if (snoozedAlarm != null) {
                LogUtils.debug(TAG, "checkRingingAlarmUI(): snoozed");
            	mCurrentAlarm = snoozedAlarm;
                showSnoozeModeButtons();
            } else {
                LogUtils.debug(TAG, "checkRingingAlarmUI(): stopped");
                mCurrentAlarm = null;
                showStopModeButtons();
            }
        }
    }

    /**
     * While the alarm is ringing, volume, camera and focus keys snooze it.
     * If false, the key event will be passed to the lower
     * layers.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
    	// While ringing, volume, camera and focus keys are consumed on both down and up, but
    	// snooze runs only on up, so one press snoozes once.
    	if (isRinig()) {
    	    boolean up = event.getAction() == KeyEvent.ACTION_UP;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_CAMERA:
                case KeyEvent.KEYCODE_FOCUS:
    				if (up) {
    					this.snooze();
    				}
    				break;
    			default:
    				handled = false;
                    break;
    		}
    	} else {
    	    handled = false;
    	}
    	
    	return handled;
    }

	public void onWindowFocusChanged(boolean hasFocus) {
	    // Losing focus snoozes whether or not an alarm is ringing; snooze then sets the buttons
	    // from the resulting state.
	    if (!hasFocus) {
	    	this.snooze();
	    }
	}

    public void registerAlarmStateChangeListener(AlarmStateChangeListener alarmStateChangeListener){
        // A listener already in the list is not added twice, so a single unregister removes it.
        if(!mAlarmStateChangeListenerList.contains(alarmStateChangeListener)){
            mAlarmStateChangeListenerList.add(alarmStateChangeListener);
        }
    }
    
    public void unregisterAlarmStateChangeListener(AlarmStateChangeListener alarmStateChangeListener){
        mAlarmStateChangeListenerList.remove(alarmStateChangeListener);
    }

    public void registerWindowFlagsChangeListener(WindowFlagsChangeListener windowFlagsChangeListener){
        if(!mWindowFlagsChangeListenerList.contains(windowFlagsChangeListener)){
            mWindowFlagsChangeListenerList.add(windowFlagsChangeListener);
        }
    }
    
    public void unregisterWindowFlagsChangeListener(WindowFlagsChangeListener windowFlagsChangeListener){
        mWindowFlagsChangeListenerList.remove(windowFlagsChangeListener);
    }

    public interface AlarmStateChangeListener {
        void onAlarmStateChanged(AlarmState alarmState);
    }

    public interface WindowFlagsChangeListener {
    	void onWindowFlagsChangeChanged(boolean flagAdded, int flag);
    }
}
