/*
 * Runs a sleep-timer screen: the user picks a duration, volume, tracks, white noise and random
 * order, and a start/stop button drives a SleepTimerService that onCreate both starts and binds
 * to. Until the binding arrives, sleepTimerService is null and the button does nothing. Once
 * connected, a listener pushes ticks and stop events back into the button label and the
 * white-noise section. Choices are saved to ClockApplication settings as they change. The
 * white-noise and random-order sections are re-enabled or disabled on resume, after the track
 * picker returns and when tracks change.
 */
package com.brivirel.myclockfree.activity;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brivirel.myclockfree.AdHelper;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.analytics.Analytics;
import com.brivirel.myclockfree.data.SelectedMusicStore;
import com.brivirel.myclockfree.events.TracksChangedEvent;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfree.service.PlaybackMode;
import com.brivirel.myclockfree.service.SleepTimerBinder;
import com.brivirel.myclockfree.service.SleepTimerListener;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfree.view.NavigationBar;

public class TimerActivity extends BaseActivity {

    private RelativeLayout timerIntervalSection;
    private TextView timerIntervalText;

    TimePickerDialog timePickerDialog;

    private SeekBar volumeSeekBar;
    RelativeLayout whiteNoiseSection;
    RelativeLayout randomSection;

    CheckBox randomOrderCheckBox;
    CheckBox whiteNoiseCheckBox;

    private RelativeLayout pickFileSection;

    private SelectedMusicStore selectedTracks;
    private TextView selectedTracksText;
    /**
     * Cached size of selectedTracks. It is refreshed in onCreate, after the track picker returns
     * and on TracksChangedEvent, and read by the start button and the white-noise rules.
     */
    int selectedTrackCount;

    /**
     * Chosen timer length, loaded from settings in onCreate and replaced from the time picker,
     * which delivers hours 0–23 and minutes 0–59.
     */
    int intervalHours;
    int intervalMinutes;

    private NavigationBar navBar;

    private Intent serviceIntent;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so callers check it
     * before use.
     */
    SleepTimerService sleepTimerService;

    Button startButton;

    private ServiceConnection serviceConnection;

    /**
     * The label is the stop string plus the remaining time, with the hour part left out when it is
     * zero: 0 h 5 min 7 s gives "(05:07)", while 1 h 5 min 7 s gives "(01:05:07)".
     */
    final void updateButtonTime(int hours, int minutes, int seconds) {
        startButton.setText(getResources().getString(R.string.btn_stop) + " (" + (hours > 0 ? String.format("%02d", hours) + ":" : "") + String.format("%02d", minutes) + ":" + String.format("%02d", seconds) + ")");
    }

    /**
     * Logs the run's configured hours as a bucket plus the source, with "noise" for white-noise
     * mode and any other mode as "music". For example 0 h gives "<1h", 2 h gives "1-3h" and 8 h
     * gives "8-16h". Nothing is logged when the service is not bound.
     */
    private void reportSleepEvent(String disableType) {
        if(sleepTimerService == null)
            return;

        int hours = sleepTimerService.getTimer().getDurationHours();

        Analytics.logSleepTimer(hours >= 16 ? ">=16h" :
                            hours >= 8  ? "8-16h" :
                                    hours >= 3  ? "3-8h" :
                                            hours == 0  ? "<1h" : "1-3h",
                sleepTimerService.getPlaybackMode() == PlaybackMode.WHITE_NOISE ? "noise" : "music",
                disableType);
    }

    final void updateIntervalText() {
        // Hours are shown with at least one digit and minutes with two, so 1 h 5 min shows "1:05".
        String str = String.format("%01d:%02d", intervalHours, intervalMinutes);
        timerIntervalText.setText(str);
    }

    final boolean hasSelectedTracks() {
        return selectedTrackCount > 0;
    }

    /**
     * Random order needs white noise off and at least two selected tracks; with one track or white
     * noise on, the section is disabled.
     */
    private boolean isRandomOrderAvailable() {
        return !whiteNoiseCheckBox.isChecked() && (selectedTracks.getTracks().size() > 1);
    }

    final void updateRandomSection() {
        ViewUtils.setViewEnabled(randomSection, isRandomOrderAvailable());
    }

    /**
     * With no tracks selected, an unchecked white-noise box is forced on; a checked box is never
     * cleared here. The section is enabled only while tracks exist. Checking the box runs its
     * listener, which saves the setting and refreshes the random section.
     */
    final void updateWhiteNoiseSection() {
        if(!whiteNoiseCheckBox.isChecked()) {
            whiteNoiseCheckBox.setChecked(selectedTrackCount == 0);
        }

        ViewUtils.setViewEnabled(whiteNoiseSection, hasSelectedTracks());
    }

    /**
     * The 24-hour dialog is used to enter a duration rather than a clock time. The picked hours
     * and minutes are shown and saved as soon as the user confirms.
     */
    void showTimePicker() {
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hr, int min) {
                intervalHours = hr;
                intervalMinutes = min;
                updateIntervalText();
                ClockApplication.getSettings().setTimerHours(hr);
                ClockApplication.getSettings().setTimerMinutes(min);
            }
        };

        // Styled dialogs are used from API 21 on. A stored picker style of 1 selects the spinner
        // variant, and any other value selects the default style.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            int style;
            if(ClockApplication.getSettings().getTimePickerStyle() == 1)
                style = R.style.AppCompatTimePickerDialogStyleSpinner;
            else
                style = R.style.AppCompatTimePickerDialogStyle;

            timePickerDialog = new TimePickerDialog(this, style, timeSetListener, intervalHours, intervalMinutes, true);
        } else {
            timePickerDialog = new TimePickerDialog(this, timeSetListener, intervalHours, intervalMinutes, true);
        }

        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code used when the pick-file section opens SelectedMusicActivity, so
        // only that result recounts the tracks. The section refresh below runs for any request.
        if(requestCode == 4) {
            selectedTrackCount = selectedTracks.getTracks().size();
            selectedTracksText.setText(selectedTrackCount == 0 ? getResources().getString(R.string.not_track_selected) : getResources()
                    .getQuantityString(R.plurals.selected_tracks, selectedTrackCount, selectedTrackCount));
        }

        updateRandomSection();
        updateWhiteNoiseSection();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change reaching this method dismisses an open picker, so the user
        // reopens it from the interval section.
        if(timePickerDialog != null && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        initLayout();

        serviceIntent = new Intent(this, SleepTimerService.class);
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to SleepTimerBinder. The stored volume is applied as soon as
                // the service is reachable, so playback matches the seek bar.
                sleepTimerService = ((SleepTimerBinder) service).getService();
                sleepTimerService.setVolume(ClockApplication.getSettings().getTimerVolume());

                sleepTimerService.setListener(new SleepTimerListener() {

                    @Override
                    public void onTick(int hours, int minutes, int seconds) {
                        updateButtonTime(hours, minutes, seconds);
                    }

                    // White noise ending disables its section. onStopped re-enables the section
                    // only when tracks exist and restores the start label.
                    @Override
                    public void onWhiteNoiseStopped() {
                        ViewUtils.setViewEnabled(whiteNoiseSection, false);
                    }

                    @Override
                    public void onStopped() {
                        ViewUtils.setViewEnabled(whiteNoiseSection, hasSelectedTracks());
                        startButton.setText(getResources().getString(R.string.btn_start));
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the listener stops the service from calling back into this activity
                // once the connection is lost.
                sleepTimerService.setListener(null);
                sleepTimerService = null;
            }

        };

        // Starting the service before binding means its life does not hang on this binding alone,
        // so unbinding in onDestroy does not end a running timer.
        startService(new Intent(getApplicationContext(), SleepTimerService.class));
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // The track label shows the not-selected string for zero tracks and a plural count
        // otherwise.
        selectedTracks = new SelectedMusicStore();

        selectedTracksText = (TextView) findViewById(R.id.selectedRington);
        selectedTrackCount = selectedTracks.getTracks().size();
        selectedTracksText.setText(selectedTrackCount == 0 ? getResources().getString(R.string.not_track_selected) : getResources()
                .getQuantityString(R.plurals.selected_tracks, selectedTrackCount, selectedTrackCount));

        pickFileSection = (RelativeLayout) findViewById(R.id.pickFileSection);

        navBar = (NavigationBar) findViewById(R.id.navBar);

        navBar.setIcon(R.drawable.bar_icon_timer);
        navBar.setTitle(R.string.title_activity_timer);

        // The duration is restored from settings before updateIntervalText fills the text view.
        intervalHours = ClockApplication.getSettings().getTimerHours();
        intervalMinutes = ClockApplication.getSettings().getTimerMinutes();

        timerIntervalSection = (RelativeLayout) findViewById(R.id.timerIntervalSection);
        timerIntervalText = (TextView) findViewById(R.id.timerInterval);

        timerIntervalText.setTypeface(FontManager.getInstance().mainThin);

        updateIntervalText();

        timerIntervalSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        volumeSeekBar = (SeekBar) findViewById(R.id.sbVolume);
        // Volume is kept in the range 0–100 and restored from settings before the listener is
        // attached, so this setProgress does not trigger it.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(ClockApplication.getSettings().getTimerVolume());

        // A user drag saves and applies the volume once, when the touch ends, not on every step.
        // onProgressChanged handles only changes not made by the user and applies them at once.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClockApplication.getSettings().setTimerVolume(seekBar.getProgress());
                if (sleepTimerService != null) {
                    sleepTimerService.setVolume(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    ClockApplication.getSettings().setTimerVolume(seekBar.getProgress());
                    if (sleepTimerService != null) {
                        sleepTimerService.setVolume(seekBar.getProgress());
                    }
                }
            }
        });

        whiteNoiseSection = (RelativeLayout) findViewById(R.id.white_noise_section);
        whiteNoiseCheckBox = (CheckBox) findViewById(R.id.cbWhiteNoise);
        // The stored state is applied before the listener at the end of this setup is attached.
        // Restoring therefore neither writes the setting back nor calls updateRandomSection before
        // randomSection is found.
        whiteNoiseCheckBox.setChecked(ClockApplication.getSettings().isWhiteNoiseEnabled());
        // Tapping anywhere in the section toggles its checkbox, which runs that box's change
        // listener. The random section below works the same way.
        whiteNoiseSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                whiteNoiseCheckBox.setChecked(!whiteNoiseCheckBox.isChecked());
            }
        });

        randomOrderCheckBox = (CheckBox) findViewById(R.id.cbRandomOrder);

        // This box is also restored before its listener exists, so the first setChecked does not
        // rewrite the setting.
        randomOrderCheckBox.setChecked(ClockApplication.getSettings().isRandomOrder());
        randomOrderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClockApplication.getSettings().setRandomOrder(isChecked);
            }
        });

        randomSection = (RelativeLayout) findViewById(R.id.random_section);

        randomSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                randomOrderCheckBox.setChecked(!randomOrderCheckBox.isChecked());
            }
        });

        // Attached only after randomSection is assigned, because the listener refreshes that
        // section.
        whiteNoiseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClockApplication.getSettings().setWhiteNoiseEnabled(isChecked);
                updateRandomSection();
            }
        });

        startButton = (Button) findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens while the service is unbound or disconnected.
                if(sleepTimerService == null)
                    return;

                // Refreshing first applies the no-tracks rule to the white-noise box before the
                // service starts.
                updateWhiteNoiseSection();
                if (!sleepTimerService.isRunning()) {
                    if(selectedTrackCount == 0) {
                        whiteNoiseCheckBox.setChecked(true);
                    }
                    // duration in seconds
                    sleepTimerService.setDuration((intervalHours * 3600) + (intervalMinutes * 60));
                    // For 1 h 30 min, the duration set above is 1·3600 + 30·60 = 5400 seconds.
                    sleepTimerService.start();
                } else {
                    // Only a stop from this button is reported, tagged "byStop". The log call
                    // comes after stop and still reads the service's timer and mode.
                    sleepTimerService.stop();
                    reportSleepEvent("byStop");
                }
            }
        });

        pickFileSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (!AdHelper.isPremium()) {

                }

                Intent intent = new Intent(TimerActivity.this, SelectedMusicActivity.class);
                // The result comes back through onActivityResult under the same request code, 4.
                startActivityForResult(intent, 4);
            }
        });

        if (sleepTimerService != null) {
            if(sleepTimerService.isRunning()) {
                updateButtonTime(sleepTimerService.getTimer().getRemainingHours(), sleepTimerService.getTimer().getRemainingMinutes(), sleepTimerService.getTimer().getRemainingSeconds());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding pairs with bindService in onCreate. The started service itself keeps running,
        // so its listener into this activity is cleared first.
        if (sleepTimerService != null) {
            sleepTimerService.setListener(null);
        }
        unbindService(serviceConnection);
    }

    /**
     * Performs the same recount and section refresh as after the track picker, for track changes
     * announced by event.
     */
    public void onEventMainThread(TracksChangedEvent event) {
        selectedTrackCount = selectedTracks.getTracks().size();
        selectedTracksText.setText(selectedTrackCount == 0 ? getResources().getString(R.string.not_track_selected) : getResources()
                .getQuantityString(R.plurals.selected_tracks, selectedTrackCount, selectedTrackCount));

        updateRandomSection();
        updateWhiteNoiseSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not call these refreshes, so the sections first get their enabled state
        // here, and again each time the activity returns.
        updateIntervalText();
        updateRandomSection();
        updateWhiteNoiseSection();
    }
}
