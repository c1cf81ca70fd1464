/*
 * Shows the snooze and stop buttons for a ringing or previewed alarm, and drives its sound,
 * vibration and flash notification. Callers configure it through chained setters before the view
 * exists. onCreateView builds the buttons inside a FrameLayout and creates a TimerModel whose
 * ticks set the volume. onStart plays when playOnStart is set, and onStop stops playback and any
 * pending replay. refreshButtons rebinds click handlers and button faces from the alarm state, and
 * setAlarm(null) is the shared way to close the fragment. Snoozing silences the alarm and
 * schedules visibilityUpdater to replay it at the alarm's forced trigger time.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.clock.TimerModel;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.dismiss.math.MathDismissDialog;
import com.brivirel.myclockfree.dismiss.shake.ShakeDismissDialog;
import com.brivirel.myclockfree.listener.ClockEventsListener;
import com.brivirel.myclockfree.media.AlarmMediaPlayer;
import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.support.ShakeDetector;
import com.brivirel.myclockfree.utils.AlarmNotifier;
import com.brivirel.myclockfree.utils.FontManager;
import com.jakewharton.rxbinding2.view.RxView;

import java.io.IOException;

import timber.log.Timber;

public class AlarmDismissFragment extends UiFragment {
    /**
     * Minimum gap in milliseconds between two handled dismiss clicks; debounceClick drops clicks
     * that arrive within 300 ms of the last handled one.
     */
    private static final long CLICK_DEBOUNCE = 300;
    private static final String TAG = "908";
    /**
     * True for a ringing alarm. It enables playback in onStart, the close button, the
     * snooze/dismiss handlers and the fullscreen window. False selects the skip/stop handlers,
     * which run snoozeAction and dismissAction.
     */
    public boolean playOnStart = false;
    public Button dismissButton;
    public Button snoozeButton;
    public ImageButton closeButton;
    public TextView snoozeDesc;
    public TextView stopDesc;
    public AppSettings appSettings = App.getAppSettingsOrNull();
    public Alarm alarm;
    /**
     * Caller-supplied actions for the skip and stop buttons when playOnStart is false. Either may
     * stay null: skip then only refreshes the buttons, and stop does nothing.
     */
    public Runnable snoozeAction;
    public Runnable dismissAction;

    @Nullable
    public AlarmMediaPlayer ringtonePlayer;
    /**
     * Started by showNotificationIfNeeded for flash alarms and stopped by hideNotificationIfIdle
     * once AlarmService is not running; reassigned in onCreateView.
     */
    public AlarmNotifier alarmNotifier = App.getSessionHelperOrNull();
    @Nullable
    public Vibrator vibrator;
    public VisibilityListener visibilityListener;
    public Handler handler = new Handler();

    /**
     * Posted by snooze to run when the snoozed alarm is due. It shows snooze only for an enabled
     * alarm, reports that to the listener and starts playback again. It exits early if the views
     * were never bound or the fragment is detached.
     */
    public Runnable visibilityUpdater = new Runnable() {
        @Override
        public void run() {
            if (snoozeButton == null || !isAdded()) {
                return;
            }

            snoozeButton.setVisibility(alarm != null && alarm.isEnabled() ? View.VISIBLE : View.GONE);
            notifyVisibility(snoozeButton.getVisibility() == View.VISIBLE);
            playAlarm();
        }
    };

    /**
     * Volume ramp created in onCreateView with a 60-second length; playAlarm restarts it for
     * increasing alarms, and its ticks feed applyVolume.
     */
    public TimerModel clockTicker;

    /**
     * Static, so it is shared by every instance: set true in onResume, false in onPause and
     * dismiss.
     */
    public static boolean isShown;

    public long lastClickTime = 0;


    /**
     * View returned from onCreateView; onConfigurationChanged replaces only its child, so the
     * fragment keeps the same root view across the change.
     */
    public FrameLayout container;


    private void onCloseClicked(Object x) throws Exception {
        setAlarm(null);
    }


    private void onSnoozeClicked(Object x) throws Exception {
        snooze();
    }


    /**
     * Chooses the dismissal by the alarm's dismiss type id. The standard type closes at once;
     * shake and math open a dialog whose callback later closes or snoozes this fragment. Any other
     * id leaves the alarm ringing. Requires alarm to be non-null.
     */
    private void onDismissClicked() {
       if (alarm.getDismissTypeId() == DismissAlarmType.STANDARD.index) {
            setAlarm(null);
        } else if (alarm.getDismissTypeId() == DismissAlarmType.SHAKE.index) {
            new ShakeDismissDialog()
                .setAlarm(alarm)
                .setCallback(new ShakeDismissCallback(this))
                .show(getActivity().getFragmentManager(), "Dismiss");
        } else if (alarm.getDismissTypeId() == DismissAlarmType.MATH.index) {
            new MathDismissDialog()
                .setAlarm(alarm)
                .setCallback(new MathDismissCallback(this))
                .show(getActivity().getFragmentManager(), "Dismiss");
        }
    }

    /**
     * Runs the action only if more than CLICK_DEBOUNCE ms have passed since the last handled
     * click. E.g. after a click handled at 1000 ms, a click at 1250 ms is dropped and one at 1301
     * ms runs. The time is recorded after the action, so a slow action widens the window.
     */
    private void debounceClick(Runnable runnable, Object x) throws Exception {
        if (System.currentTimeMillis() - lastClickTime > CLICK_DEBOUNCE) {
            runnable.run();
            lastClickTime = System.currentTimeMillis();
        }
    }


    private void onSkipClicked(Object x) throws Exception {
        if (snoozeAction != null) {
            snoozeAction.run();
        }

        refreshButtons();
    }


    private void onStopClicked(Object x) throws Exception {
        if (dismissAction != null) {
            dismissAction.run();
        }
    }

    /**
     * While ringing, snoozes whenever isSnoozable is false, i.e. the alarm is disabled or no
     * longer needs attention, then redraws the buttons.
     */
    public void onTimeChanged(int time) {
        if (playOnStart && !isSnoozable()) { snooze(); }
        refreshButtons();
    }


    public final void notifyVisibility(boolean visible) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visible);
        }
    }


    /**
     * With no alarm or unbound views this closes the fragment through setAlarm(null) instead of
     * drawing anything.
     */
    public void refreshButtons() {
        if (alarm == null || !areViewsReady()) {
            setAlarm(null);
            return;
        }

        dismissInAppAction();

        closeButton.setVisibility(playOnStart ? View.VISIBLE : View.GONE);
        stopDesc.setVisibility(View.GONE);
        snoozeDesc.setVisibility(View.GONE);

        // In ringing mode the dismiss button goes through debounceClick, so taps within 300 ms of
        // a handled one are ignored; preview mode calls the caller's actions directly.
        if (playOnStart) {
            RxView.clicks(snoozeButton).subscribe(this::onSnoozeClicked);
            Runnable safeDismiss = () -> onDismissClicked();
            RxView.clicks(dismissButton).subscribe((Object x) -> debounceClick(safeDismiss, x));
        } else {
            RxView.clicks(snoozeButton).subscribe(this::onSkipClicked);
            RxView.clicks(dismissButton).subscribe(this::onStopClicked);
        }

        snoozeButton.setTypeface(FontManager.getInstance().mainTypeface);
        dismissButton.setTypeface(FontManager.getInstance().mainTypeface);
        Timber.tag(TAG).d("isPreAlarmPeriod() %s, isSnoozed() %s", alarm.isSnoozing(), alarm.needsAttention());
        AnimationDrawable dismissBtnAnimation = null;

        // Both branches show the animated stop drawable and hide snooze for disabled alarms or
        // alarms needing attention. A snoozing alarm shows the skip icon and label plus its
        // description text instead.
        if (!alarm.isSnoozing()) {
            snoozeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_snooze, 0, 0);
            dismissButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_alarm_anim, 0, 0);
            // Index 1 is the top compound drawable set on the line above; the cast relies on
            // stop_alarm_anim inflating to an AnimationDrawable.
            dismissBtnAnimation = (AnimationDrawable) dismissButton.getCompoundDrawables()[1];
            snoozeButton.setVisibility(alarm.isEnabled() && !alarm.needsAttention() ? View.VISIBLE : View.GONE);
            notifyVisibility(snoozeButton.getVisibility() == View.VISIBLE);
            snoozeButton.setText(R.string.snooze);
            dismissButton.setText(R.string.stop);
        } else {
            stopDesc.setVisibility(View.GONE);
            snoozeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_skip_prealarm, 0, 0);
            dismissButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.stop_alarm_anim, 0, 0);
            dismissBtnAnimation = (AnimationDrawable) dismissButton.getCompoundDrawables()[1];
            snoozeButton.setVisibility(alarm.isEnabled() && !alarm.needsAttention() ? View.VISIBLE : View.GONE);
            notifyVisibility(snoozeButton.getVisibility() == View.VISIBLE);
            snoozeDesc.setVisibility(snoozeButton.getVisibility());
            snoozeButton.setText(R.string.skip);
            dismissButton.setText(R.string.stop);

        }

        if (dismissBtnAnimation != null && !dismissBtnAnimation.isRunning()) {
            dismissBtnAnimation.start();
        }

        if (uiController != null) {
            uiController.refresh();
        }
    }

    /**
     * Stores the alarm. Null also updates the activity's back state and dismisses; the close
     * button, standard dismiss and both dismiss dialogs close the fragment this way. Passing null
     * while attached requires the host to be a MainActivity.
     */
    public AlarmDismissFragment setAlarm(@Nullable Alarm alarm) {
        this.alarm = alarm;

        if (alarm == null && getActivity() != null) {
            ((MainActivity) getActivity()).updateFragmentBackState();
            dismiss();
        }

        return this;
    }

    public AlarmDismissFragment setDismissAction(@NonNull Runnable dismissAction) {
        this.dismissAction = dismissAction;
        return this;
    }

    /**
     * Passes the ticker's progress to the player; does nothing while no player exists.
     */
    public final void applyVolume(float ratio) {
        if (ringtonePlayer != null) {
            ringtonePlayer.setVolumeLevel(ratio);
        }
    }

    public AlarmDismissFragment setPlayOnStart(boolean playOnStart) {
        this.playOnStart = playOnStart;
        return this;
    }

    public AlarmDismissFragment setSnoozeAction(@NonNull Runnable snoozeAction) {
        this.snoozeAction = snoozeAction;
        return this;
    }

    public AlarmDismissFragment setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
        return this;
    }

    /**
     * Stops sound, vibration and the idle notifier, marks the alarm snoozed and hides snooze, then
     * schedules visibilityUpdater. Returns without effect when there is no alarm or the views are
     * unbound.
     */
    public final void snooze() {
        if (alarm == null || !areViewsReady()) return;

        stopPlayback();
        alarm.snoozeAlarm(false);
        snoozeButton.setVisibility(View.GONE);
        notifyVisibility(snoozeButton.getVisibility() == View.VISIBLE);

        // Show the snooze button again once the alarm time is reached
        handler.removeCallbacks(visibilityUpdater);
        // The delay is the time left until the forced trigger time, and a past time gives a delay
        // of zero or less. The removal just above leaves only one pending replay after repeated
        // snoozes.
        handler.postDelayed(visibilityUpdater, alarm.getForcedTriggerTime() - System.currentTimeMillis());
        refreshButtons();
    }

    /**
     * Tears down any previous player first. It then builds a looping player on the alarm stream at
     * the alarm's volume, restarts the ramp for increasing alarms, loads the ringtone, and starts
     * vibration and flash. Alarms that need attention get none of this.
     */
    public final void playAlarm() {
        stopPlayback();

        if (alarm == null || alarm.needsAttention()) {
            return;
        }

        ringtonePlayer = new AlarmMediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        // Percent is converted to a 0..1 gain: a volume of 40 gives 0.4. A 0 setting is raised to
        // 0.01, so the gain is never exactly zero.
        float volume = alarm.getVolume() / 100f;
        if (volume == 0) {
            volume = 0.01f;
        }
        ringtonePlayer.setVolume(volume, volume);
        ringtonePlayer.setLooping(true);

        // Restarting resets the ramp, so the ticker's onStart mutes the player and later ticks
        // raise the volume again.
        if (alarm.isIncrease() && clockTicker != null) {
            clockTicker.stop();
            clockTicker.start();
        }

        Ringtone ringtone = Ringtones.getSoundById(alarm.getRingtoneId());

        // An unknown ringtone id leaves the player without a data source. A failed load is only
        // printed, and vibration and flash still follow.
        if (ringtone != null) {
            try {
                ringtonePlayer.setDataSource(getContext(), ringtone.uri);
                ringtonePlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        vibrate();

        showNotificationIfNeeded();
    }

    /**
     * Vibrates with the pattern 0 ms wait, 1000 ms on, 1000 ms off, repeating from index 0 until
     * cancelled. Skipped when the alarm has vibration off or the settings report no vibrator.
     */
    public final void vibrate() {
        if (alarm == null || !alarm.isVibrate()) {
            return;
        }

        if (!App.getAppSettingsOrNull().hasVibrator()) {
            return;
        }

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator == null) {
            return;
        }

        long[] pattern = {0, 1000, 1000};
        vibrator.vibrate(pattern, 0);
    }

    /**
     * Called from stopPlayback; while AlarmService is running, the notifier is left as it is.
     */
    public final void hideNotificationIfIdle() {
        if (!appSettings.isServiceRunning(AlarmService.class)) {
            alarmNotifier.stop();
        }
    }

    /**
     * Releases and drops the player, so later applyVolume and rampVolume calls do nothing. Then it
     * cancels vibration and the notifier, subject to their AlarmService checks.
     */
    public final void stopPlayback() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        cancelVibration();
        hideNotificationIfIdle();

    }

    /**
     * Vibration is also left running while AlarmService runs; the field is cleared only when
     * cancelled here.
     */
    public final void cancelVibration() {
        if (vibrator != null && !appSettings.isServiceRunning(AlarmService.class)) {
            vibrator.cancel();
            vibrator = null;
        }
    }


    /**
     * Clears the shared isShown flag after the base dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isShown = false;
    }


    /**
     * Re-inflates the button layout into the existing container so resources for the new
     * configuration apply, then rebinds the views. Calling onResume afterwards redraws the buttons
     * and reapplies the fullscreen flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        container.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.alarm_buttons, null, false);
        container.addView(view);
        bindViews(container);

        if (uiController != null) {
            uiController.refresh();
        }

        onResume();
    }

    /**
     * Makes the window background transparent, wraps the layout in a new FrameLayout and creates
     * the volume ticker. refreshButtons runs here, so the alarm must be set before the view is
     * created or the fragment closes itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_buttons, container, false);
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.container = new FrameLayout(getActivity());
        this.container.addView(view);
        bindViews(this.container);
        refreshButtons();
        ShakeDetector.resetShakeCount();
        appSettings = App.getAppSettingsOrNull();
        // Each tick sets the volume from the ramp progress. For a snoozing alarm, the last two
        // remaining seconds switch to a one-second fade-in instead.
        clockTicker = new TimerModel(new ClockEventsListener() {
            @Override
            public void onTick() {
                if (alarm == null) {
                    return;
                }

                if (!alarm.isSnoozing()) {
                    applyVolume(clockTicker.getProgressPercent());
                } else {
                    if (clockTicker.getRemainingSeconds() > 2) {
                        applyVolume(clockTicker.getProgressPercent());
                    } else {
                        rampVolume();
                    }
                }
            }

            @Override
            public void onStart() {
                // Starting the ramp mutes the player so the volume climbs from zero.
                applyVolume(0);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {

            }
        });
        clockTicker.setTotalSeconds(60);
        alarmNotifier = App.getSessionHelperOrNull();
        return this.container;
    }


    /**
     * Clears isShown and, in ringing mode, removes the fullscreen flag that onResume adds.
     */
    @Override
    public void onPause() {
        isShown = false;
        if (playOnStart)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        isShown = true;

        if (isPlayOnStart()) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dismissInAppAction();
        refreshButtons();
    }


    /**
     * Ringing mode starts sound each time the fragment starts, and onStop stops it, so playback
     * follows the fragment's started state.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (playOnStart) {
            playAlarm();
        }
    }


    /**
     * Also cancels a pending snooze replay, so visibilityUpdater cannot start sound while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        stopPlayback();
        handler.removeCallbacks(visibilityUpdater);
        super.onStop();
    }

    /**
     * Requires a non-null alarm; playAlarm checks this before calling it.
     */
    public final void showNotificationIfNeeded() {
        if (alarm.isFlash()) {
            alarmNotifier.start();
        }
    }

    public AlarmDismissFragment clearVisibilityListener() {
        visibilityListener = null;
        return this;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Fades the player in over 1000 ms; the ticker uses this in a snoozing alarm's final two
     * seconds.
     */
    public final void rampVolume() {
        if (ringtonePlayer != null) {
            ringtonePlayer.fadeIn(1000);
        }
    }

    /**
     * Looks up the views by id under root. Only the close button's click is wired here; the other
     * buttons are wired in refreshButtons. Any missing view makes areViewsReady false.
     */
    public final void bindViews(View root) {
        closeButton = root.findViewById(R.id.btnClosePreview);
        if (closeButton != null) RxView.clicks(closeButton).subscribe(this::onCloseClicked);
        snoozeButton = root.findViewById(R.id.btnAlarmSnooze);
        dismissButton = root.findViewById(R.id.btnAlarmDismiss);
        snoozeDesc = root.findViewById(R.id.btn_snooze_desc);
        stopDesc = root.findViewById(R.id.btn_stop_desc);
    }

    public boolean hasAlarm() {
        return alarm != null;
    }

    public boolean isPlayOnStart() {
        return playOnStart;
    }

    public boolean isSnoozeVisible() {
        return snoozeButton != null && snoozeButton.getVisibility() == View.VISIBLE;
    }

    /**
     * True only for an enabled alarm that needs attention; onTimeChanged snoozes a ringing alarm
     * when this is false.
     */
    public boolean isSnoozable() {
        return alarm != null && alarm.needsAttention() && alarm.isEnabled();
    }

    public final boolean areViewsReady() {
        return stopDesc != null && snoozeDesc != null
                && snoozeButton != null && dismissButton != null && closeButton != null;
    }
}
