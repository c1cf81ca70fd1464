/*
 * onStartCommand finds the alarm from the intent and, if one is found, puts the service in the
 * foreground and calls ring. ring first calls release, then tries the alarm's own ringtone. If
 * setting up that player throws, it falls back to the system default alarm sound, and vibration
 * follows when the alarm asks for it. release tears down both the player and the vibrator, and it
 * runs again in onDestroy, so stopping the service silences everything.
 */
package com.brivirel.myclockfree.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.media.AlarmMediaPlayer;

/**
 * Rings the alarm that receiver.AlarmReceiver hands on (extras alarm_id, is_pre_alarm_id): the
 * ringing notification in the foreground (its full-screen intent opens MainActivity), the ringtone
 * looping on the alarm stream with its volume ramped up over 60 s, and vibration. MainActivity stops
 * the service to snooze or stop the alarm.
 */
public class AlarmService extends Service {
    /**
     * Fixed id of the foreground ringing notification passed to startForeground.
     */
    public static final int NOTIFICATION_ID = 10331321;

    /**
     * player and vibrator are null when nothing is sounding; release sets them back to null.
     */
    public AlarmMediaPlayer player;
    public Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and a missing extra both give 0, which ends the service below.
        long alarmId = intent != null ? intent.getLongExtra("alarm_id", 0L) : 0L;
        // Only a positive id reaches setAlarmActive, together with the pre-alarm flag. A null
        // result stops the service without ever going to the foreground.
        Alarm alarm = alarmId > 0 ? new AlarmDao().setAlarmActive(alarmId, intent.getBooleanExtra("is_pre_alarm_id", false)) : null;
        if (alarm == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The foreground notification shows the alarm's time text; a second notification for the
        // alarm is posted right after.
        startForeground(NOTIFICATION_ID, App.getNotificationHelperOrNull().buildNotification(alarm.getTimeText()));
        App.getNotificationHelperOrNull().showAlarmNotification(alarm);
        ring(alarm);
        return START_NOT_STICKY;
    }

    public void ring(Alarm alarm) {
        // Releasing first means a repeated start command does not leave an earlier player or
        // vibration running.
        release();
        Ringtone ringtone = Ringtones.getSoundById(alarm.getRingtoneId());
        // If the ringtone id is not found, no sound plays; only vibration remains, if it is set.
        if (ringtone != null) {
            try {
                startPlayer(alarm, ringtone.uri);
            } catch (Exception e) {
                e.printStackTrace();
                playFallback(alarm);
            }
        }
        if (alarm.isVibrate()) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Pattern {0, 1000, 1000} with repeat index 0 means no delay, 1 s on, 1 s off,
                // repeated from the start until cancel.
                vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
            }
        }
    }

    private void playFallback(Alarm alarm) {
        // The player from the failed attempt is released before startPlayer replaces it. A second
        // failure is only printed, leaving vibration as the only signal.
        player.release();
        try {
            startPlayer(alarm, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayer(Alarm alarm, Uri uri) throws Exception {
        player = new AlarmMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        player.setLooping(true);
        player.setVolumeLevel(alarm.getVolume());
        // The volume rises over 60000 ms up to the alarm's level. Since prepareAsync returns at
        // once, only errors raised before it reach the caller's catch.
        player.fadeIn(60000);
        player.setDataSource(this, uri);
        player.prepareAsync();
    }

    public void release() {
        if (player != null) {
            // stop is called only while playing; release follows in either case.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }
}
