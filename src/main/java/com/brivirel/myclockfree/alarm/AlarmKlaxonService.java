/*
 * Plays the sound and vibration of fired alarms, keeping a stack of ringing alarms so the latest
 * one sounds and dismissing it brings back the one below. onStartCommand sends fire actions to a
 * push and dismiss actions to a removal. playTopAlarm then restarts output only when the top alarm
 * changed, and stops the service once the stack is empty. play first stops earlier output, then
 * picks the alarm's sound, the default ringtone or a bundled fallback. startAlarm acquires the
 * stream through SystemVolumeHelper, sets the volume and starts looping playback.
 */
package com.brivirel.myclockfree.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.brivirel.myclockfree.RawResources;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.SystemVolumeHelper;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.util.Stack;

/**
 * Manages alarms and vibrator. This service is created when the first alarm
 * is fired and stops when the last one is dismissed.
 */
public class AlarmKlaxonService extends Service {
	
    static final String TAG = AlarmKlaxonService.class.getSimpleName();
    /**
     * Off 500 ms, then on 500 ms; vibrate with repeat index 0 loops this pulse until cancel.
     */
    private static final long[] sVibratePattern = new long[] { 500, 500 };    
    public static String ACTION_FIRE_ALARM = "com.brivirel.myclockfree.ALARM_ALERT";
    public static final String ACTION_DISMISS_ALARM = "com.brivirel.myclockfree.ALARM_DISMISS_ALARM";	
    public static final String ACTION_AUTO_SNOOZE_ALARM = "com.brivirel.myclockfree.ACTION_AUTO_SNOOZE_ALARM";

    /**
     * Set only after startAlarm has started the player; it gates the stop and reset in
     * stopPlayAndVibro and the RINGING state in play.
     */
    private boolean mPlaying = false;
    /**
     * Whether the current alarm asked to vibrate; the delayed vibration checks it, so a stop
     * within the delay keeps vibration from starting.
     */
    private boolean mVibrated = false;

    /**
     * Per-channel MediaPlayer volume on a 0 to 1 scale, one eighth of full.
     */
    private static final float IN_CALL_VOLUME = 0.125f;
    private static final int FADE_IN_DURATION = 15000; // fade in duration - 15 sec.

    /**
     * Created on the first play and reused across alarms through reset; released only in
     * onDestroy.
     */
    MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private AudioManager mAudioManager;
    private SystemVolumeHelper mSystemVolumeHelper;
    private TelephonyManager mTelephonyManager;
    private int mInitialCallState;

    /**
     * The last element is the alarm that sounds. remove deletes only the first entry that equals
     * the alarm, so an alarm pushed twice needs two dismisses.
     */
    private Stack<Alarm> mRingingAlarmsStack = new Stack<Alarm>();
    /**
     * Compared by reference in playTopAlarm to decide whether playback must restart.
     */
    private Alarm mCurrentRingingAlarm;
    
    /**
     * At most one fade runs at a time: it is canceled before a new one starts and when output
     * stops.
     */
    private IntegerInterpolator mVolumeInterpolator;

    @Override
    public void onCreate() {
    	mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    	mSystemVolumeHelper = SystemVolumeHelper.getInstance(getApplicationContext());
    	mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onDestroy() {
    	// Stops output and releases the volume helper's stream before releasing the player.
    	stopPlayAndVibro();
    	if (mMediaPlayer != null)
    		mMediaPlayer.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            // A restarted service may receive a null intent.
            return START_NOT_STICKY;
        }

        final String action = intent.getAction();
        // May be null; a fire action with no alarm only re-checks the stack top.
        final Alarm alarm = AlarmHelper.getAlarmFromIntent(getApplicationContext(), intent);

    	LogUtils.info(TAG, "======================");
    	LogUtils.info(TAG, "action = " + action);
    	LogUtils.info(TAG, "alarm = " + alarm);
    	LogUtils.info(TAG, "riningAlarmsStack = " + mRingingAlarmsStack);
    	

        if (ACTION_FIRE_ALARM.equals(action)) {
        	switchToNextAlarm(alarm);
        } else if (ACTION_DISMISS_ALARM.equals(action)) {
        	dismissAlarm(alarm);
        }

        // The system may restart the service after a kill, and the null intent it then sends is
        // handled above.
        return START_STICKY;
    }

	/**
	 * If the dismissed alarm was on top, the alarm below starts playing; if it was lower down, the
	 * top is unchanged and nothing restarts.
	 */
	private void dismissAlarm(Alarm alarm) {
		mRingingAlarmsStack.remove(alarm);
		LogUtils.info(TAG, "dismissing alarm: " + alarm);
		playTopAlarm();
	}

	private void switchToNextAlarm(Alarm alarm) {
		if(alarm != null){			
			mRingingAlarmsStack.push(alarm);
		}
		playTopAlarm();

	}
	
	private void playTopAlarm(){
		if(!mRingingAlarmsStack.isEmpty()){
			Alarm topAlarm = mRingingAlarmsStack.lastElement();
			LogUtils.info(TAG, "next topAlarm = " + topAlarm);
			// A freshly parsed Alarm object is never the same reference, so each fire intent
			// restarts playback even for the same alarm.
			if(topAlarm != mCurrentRingingAlarm){
				mCurrentRingingAlarm = topAlarm;
				play(mCurrentRingingAlarm);
				mInitialCallState = mTelephonyManager.getCallState();
			}
		}
		else{
			LogUtils.info(TAG, "No more alarms. Stopping service");
			stopPlayAndVibro();
			stopSelf();
		}		
	}

    private void play(Alarm alarm) {
    	stopPlayAndVibro();
    	
    	LogUtils.info(TAG, "play(): " + alarm);

        // Silent alarms skip all audio but still vibrate according to their vibrate flag.
        if(!alarm.silent){
        	Uri alarmNoise = alarm.alert; 
        
        	// Fall back to the default ringtone if the alarm has none.
        	if (alarmNoise == null) {
        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        		// Uses the saved "default_ringtone" preference, or AppConfig.defaultRingtoneUrl
        		// when none is saved.
        		String stringUrl = prefs.getString("default_ringtone", AppConfig.defaultRingtoneUrl) ;
        		alarmNoise = Uri.parse(stringUrl);
        		LogUtils.info(TAG, "Using default alarm: " + alarmNoise.toString());
        	}
        
        	if(mMediaPlayer == null){
        		mMediaPlayer = new MediaPlayer();
        	}
        	
        	mMediaPlayer.setOnErrorListener(new MediaErrorListener(this));

        	try {
        		// Check if we are in a call. If we are, play at a low volume
        		// to not disrupt the call.
        		int callState = mTelephonyManager.getCallState();
        		// Set before the data source; startAlarm checks the call state again and applies
        		// either this level or the alarm's own volume.
        		if (callState != TelephonyManager.CALL_STATE_IDLE) {
        			LogUtils.debug(TAG, "Using the in-call alarm");
        			mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
        		}
        		// A bad or unreadable URI throws here or in prepare, and control goes to the
        		// bundled fallback below.
        		mMediaPlayer.setDataSource(getApplicationContext(), alarmNoise);
        		startAlarm(alarm);
        	} catch (Exception ex) {
        		LogUtils.info(TAG, "Using the fallback ringtone");
        		// Use the fallback ringtone.
        		try {
        			// Must reset the media player to clear the error state.
        			mMediaPlayer.reset();
        			setDataSourceFromResource(getResources(), mMediaPlayer, RawResources.mountain);
        			startAlarm(alarm);
        		} catch (Exception ex2) {
        			// At this point we just don't play anything.
        			LogUtils.warn(TAG, "Failed to play fallback ringtone", ex2);
        		}
        	}
        }

        /* Start the vibrator after the media player */
        if (mVibrator != null) {
        	if(alarm.vibrate) {
        		mVibrated = true;

        		// On Prestigio devices the first vibration is delayed.
        		if(Build.MANUFACTURER.equals("Prestigio")){
        			// repeatVibro checks mVibrated, so an alarm stopped within these 5000 ms never
        			// begins vibrating.
        			new Handler().postDelayed(new Runnable() {
        				public void run() {
        					repeatVibro();
        				}
        			}, 5000);
        		}
        		else{
        			mVibrator.vibrate(sVibratePattern, 0);
        		}
        	}
        	else{
        		mVibrated = false;
        		mVibrator.cancel();
        	}
        }

        // Silent alarms, and alarms whose sound and fallback both failed, never set mPlaying, so
        // they are not marked RINGING here.
        if(mPlaying){
        	alarm.setAlarmState(Alarm.AlarmState.RINGING);
        }
    }
    
    public void repeatVibro(){
    	if(mVibrated){
    		if (mVibrator != null) {
    			mVibrated = true;
    			mVibrator.vibrate(sVibratePattern, 0);              
    		}
    	}   
    }
    
    /**
     * Cancels any running fade first so two interpolators never set the volume of the same player.
     */
    private void manageVolumeLevel(Alarm alarm)
    {
    	if(mVolumeInterpolator != null){
    		mVolumeInterpolator.cancel();
    	}
    	
    	int level = alarm.getVolumeLevel();
    	if(!alarm.isFadeInVolume()){
    		TimeUtils.setPlayerVolume(mMediaPlayer, level);
    		LogUtils.info(TAG, "Fade in sound disabled");
    	}
    	else{
    		// Start silent and fade in to the alarm's volume level.
    		TimeUtils.setPlayerVolume(mMediaPlayer, 0);
    			        		
    		// The volume rises from 0 to the alarm's level over FADE_IN_DURATION, and the listener
    		// applies each step to the player.
    		mVolumeInterpolator = new IntegerInterpolator(FADE_IN_DURATION, 0, level);
    		mVolumeInterpolator.setListener(new VolumeFadeListener(this, level));
    		mVolumeInterpolator.start();	        			
    	}
    }

    private int getMediaPlayerStreamType(){
    	return TimeUtils.getAlarmStreamType(getApplicationContext());
    }
    
    private void startAlarm(Alarm alarm) throws java.io.IOException{
    	// Acquired before playback starts; stopPlayAndVibro releases the same stream type.
    	mSystemVolumeHelper.acquire(getMediaPlayerStreamType());
    	if (mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
    		// Keep the low in-call volume set in play().
    		mMediaPlayer.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
    	} else {
    		manageVolumeLevel(alarm);
    	}
    	
    	// MediaPlayer needs the stream type before prepare, so this order must stay.
    	mMediaPlayer.setAudioStreamType(getMediaPlayerStreamType());
    	mMediaPlayer.setLooping(true);
    	// Synchronous prepare; if it throws, play falls back to the bundled ringtone.
    	mMediaPlayer.prepare();
    	mMediaPlayer.start();
        // Remember that we are currently playing so we can stop in the future
        mPlaying = true;
    }

    /**
     * Do the common stuff when setting the data source to a raw resource.
     *
     * @param resources the resources to read from
     * @param player the player to use
     * @param res the raw resource to play back
     * @throws java.io.IOException
     */
    private void setDataSourceFromResource(Resources resources,
            MediaPlayer player, int res) throws java.io.IOException {
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        // If no descriptor can be opened, no source is set, so the later prepare throws and play's
        // second catch logs it.
        if (afd != null) {
        	player.setDataSource(
        			afd.getFileDescriptor(),
        			afd.getStartOffset(),
        			afd.getLength());
        	// The player keeps its own reference once setDataSource returns, so the descriptor can
        	// be closed here.
        	afd.close();
        }
    }
  

    /**
     * Stops alarm audio and vibration.
     */
    public void stopPlayAndVibro() {
        LogUtils.debug(TAG, "stop()");
        // Releases the stream on every call, including calls made before any acquire, such as the
        // first play.
        mSystemVolumeHelper.release(getMediaPlayerStreamType());

        if (mVibrator != null) {
            mVibrated = false;
            mVibrator.cancel();
        }

        if(mPlaying){
	        mPlaying = false;
	
	        if (mMediaPlayer != null) {
	        	if (mMediaPlayer.isPlaying())
	        		mMediaPlayer.stop();
	        	
	            // Returns the player to its idle state so the next play can set a new data source.
	            mMediaPlayer.reset();
	        }
	        
	        // Stops a fade still in progress so it cannot raise the volume of the next alarm's
	        // playback.
	        if(mVolumeInterpolator != null){
	        	mVolumeInterpolator.cancel();
	        }
        }
    }    
}
