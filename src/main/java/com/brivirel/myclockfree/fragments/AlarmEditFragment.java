/*
 * Screen for creating or editing one alarm. onCreateView loads the alarm named by the "alarm_id"
 * extra, or builds a default one. refreshViews then copies the alarm into the widgets, and
 * bindListeners wires the sections. Edits go back into the alarm through applyUiToAlarm; the hour,
 * minute and selectedDays fields mirror the alarm and overwrite it on each call. Sub-panels for
 * days, ringtone, snooze, calendar and dismiss type return their results through eventPayload,
 * which onResume applies. Most edits set the changed flag, and onDestroy saves the alarm while
 * that flag is still set, which is how the save button's plain goBack ends up saving.
 */
package com.brivirel.myclockfree.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.activity.MainActivity;
import com.brivirel.myclockfree.activity.PermissionActivity;
import com.brivirel.myclockfree.ads.AdEvent;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.dismiss.math.MathDismiss;
import com.brivirel.myclockfree.dismiss.math.MathSettings;
import com.brivirel.myclockfree.dismiss.shake.ShakeDismiss;
import com.brivirel.myclockfree.events.AlarmSavedEvent;
import com.brivirel.myclockfree.events.PlaybackStateEvent;
import com.brivirel.myclockfree.events.ScreenEvent;
import com.brivirel.myclockfree.media.AlarmMediaPlayer;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.utils.Analytics;
import com.brivirel.myclockfree.utils.CalendarUtils;
import com.brivirel.myclockfree.utils.DateUtils;
import com.brivirel.myclockfree.utils.DeviceUtils;
import com.brivirel.myclockfree.utils.FontManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmEditFragment extends BaseFragment {

    public final String timeFormat12 = "%01d:%02d";
    public final String timeFormat24 = "%02d:%02d";

    public final String emptyText = "";

    public TextView selectedRingtoneText;
    public TextView daysNamesText;
    public TextView ampmLabel;

    public TextView timeLabel;
    public CheckBox increaseCheckBox;
    public CheckBox preAlarmCheckBox;
    public CheckBox vibrateCheckBox;
    public CheckBox flashCheckBox;

    public EditText alarmNotes;
    public TextView snoozeText;
    public TextView turnOffTitle;
    public TextView turnOffType;

    public TextView titleCalendar;
    public TextView descCalendar;
    public Button deleteButton;
    public View saveButton;
    public Button previewButton;
    public ViewGroup buttonsDivider;

    public ViewGroup activeSection;
    public ViewGroup repeatSection;
    public ViewGroup increaseSection;
    public ViewGroup ringtoneSection;
    public ViewGroup preAlarmSection;
    public ViewGroup vibrateSection;
    public ViewGroup flashSection;
    public ViewGroup snoozeSection;
    public ViewGroup turnOffSection;
    public ViewGroup alarmOnDateSection;
    public ViewGroup timeLabelSection;

    public SeekBar volumeSeekBar;

    public AlarmDao alarmRepository;
    /**
     * Working copy of the alarm being edited; every handler reads and writes this object, and
     * saveAlarm hands a copy of it to the scheduler.
     */
    public AlarmBase alarm;

    /**
     * hour, minute and selectedDays mirror the alarm's values. applyUiToAlarm writes them back
     * over the alarm, so any code that changes the alarm's time or days directly must update these
     * fields too, as the time pickers and applyCalendarDate do.
     */
    public int hour;
    public int minute;
    public ArrayList<Integer> selectedDays;
    public AlarmMediaPlayer ringtonePlayer;

    public com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    public Dialog timePickerDialog;
    public AppSettings settings;
    /**
     * Last volume sent to the preview player, never below 1 because setPreviewVolume raises a
     * progress of 0 to 1.
     */
    public int previewVolume;

    /**
     * Holds the Rx subscriptions for permission requests and flash clicks; disposed in onDestroy
     * so no callback reaches a destroyed fragment.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, playback-state
     * events do not stop the preview.
     */
    public boolean seekDragging = false;
    /**
     * Dirty flag set by most edits; onDestroy saves when it is still true, and saveAlarm and
     * deletion clear it so nothing is saved twice or after removal.
     */
    public boolean changed = false;
    /**
     * When true, applyCalendarDate keeps the current hour and minute instead of deriving them from
     * the chosen date. It is set for loaded alarms and after a time pick, and kept across
     * recreation through onSaveInstanceState.
     */
    public boolean timeUserDefined = false;
    /**
     * Kept as a field so refreshViews can detach it for date-bound alarms and attach the same
     * listener again later.
     */
    public View.OnClickListener repeatClickListener = (view) -> onRepeatClick(view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters of the root come only from the XML
        // defaults.
        View view = inflater.inflate(R.layout.activity_alarm_edit, null);
        setupToolbar(view, R.string.title_activity_alarms);

        settings = App.getAppSettingsOrNull();

        increaseCheckBox = view.findViewById(R.id.cbIncrease);
        vibrateCheckBox = view.findViewById(R.id.cbVibrate);
        preAlarmCheckBox = view.findViewById(R.id.cbPreAlarm);
        flashCheckBox = view.findViewById(R.id.cbFlash);
        daysNamesText = view.findViewById(R.id.daysNames);

        activeSection = view.findViewById(R.id.activeSection);
        repeatSection = view.findViewById(R.id.repeatSection);
        snoozeSection = view.findViewById(R.id.snoozeSection);
        increaseSection = view.findViewById(R.id.increaseSection);
        vibrateSection = view.findViewById(R.id.vibrateSection);
        flashSection = view.findViewById(R.id.flashSection);
        ringtoneSection = view.findViewById(R.id.ringtonSection);
        preAlarmSection = view.findViewById(R.id.preAlarmSection);
        turnOffSection = view.findViewById(R.id.turnOffSection);
        alarmOnDateSection = view.findViewById(R.id.alarmOnDateSection);

        descCalendar = view.findViewById(R.id.descCalendar);
        titleCalendar = view.findViewById(R.id.titleCalendar);
        snoozeText = view.findViewById(R.id.snoozeText);
        turnOffTitle = view.findViewById(R.id.turnOffTitle);
        turnOffType = view.findViewById(R.id.turnOffType);
        selectedRingtoneText = view.findViewById(R.id.selectedRington);

        alarmNotes = view.findViewById(R.id.alarmNotes);
        volumeSeekBar = view.findViewById(R.id.sbVolume);
        deleteButton = view.findViewById(R.id.btnAlarmDelete);
        buttonsDivider = view.findViewById(R.id.btns_divider);
        previewButton = view.findViewById(R.id.btnPreview);

        alarmRepository = new AlarmDao();

        // Restores the flag under the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            timeUserDefined = savedInstanceState.getBoolean("com.brivirel.myclock.time_user_defined", false);
        }

        // An id of 0, or a missing key, means a new alarm is being created.
        Bundle bundle = getExtraBundle();
        long alarmId = 0;
        if (bundle.containsKey("alarm_id"))
            alarmId = bundle.getLong("alarm_id", 0);


        // The alarm field survives when the view is recreated on the same fragment instance, so an
        // alarm already being edited is not reloaded from the repository.
        if (alarm == null && alarmId > 0) {
            alarm = alarmRepository.getAlarmSummaryById(alarmId);
            timeUserDefined = true;
        }

        // New-alarm default: today at the hour in Const.DAYS_PER_WEEK and minute Const.ZERO_VALUE,
        // moved to tomorrow if that time has passed.
        if (alarm == null) {
            Calendar currentCalendar = CalendarUtils.now();
            Calendar alarmCalendar = (Calendar) CalendarUtils.now().clone();

            int alarmHour = Const.DAYS_PER_WEEK;
            int alarmMinute = Const.ZERO_VALUE;

            alarmCalendar.set(Calendar.HOUR_OF_DAY, alarmHour);
            alarmCalendar.set(Calendar.MINUTE, alarmMinute);

            if (alarmCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                alarmCalendar.add(Calendar.DATE, 1);
            }
            // If the default alarm is less than 8 hours from now, use now + 8 hours instead
            if (alarmCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis() < 28800000L) {
                currentCalendar.add(Calendar.HOUR, 8);
                alarmHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
                alarmMinute = currentCalendar.get(Calendar.MINUTE);
            }

            // Defaults are type 0, active, an empty label, full volume of 100, ringtone id 1 and
            // the snooze length from settings.
            alarm = AlarmBase.builder()
                    .setType(0)
                    .setActive(true)
                    .setLabel(Const.EMPTY_VALUE)
                    .setHour(alarmHour)
                    .setMinute(alarmMinute)
                    .setVolume(100)
                    .setSnoozeMinutes(App.getAppSettingsOrNull().getSnoozeDuration())
                    .setRingtoneId(1)
                    .build();
            alarm.initialize();
        }

        // Seeds the mirror fields from the alarm, whether it was loaded or newly built.
        hour = alarm.getHour();
        minute = alarm.getMinute();
        selectedDays = alarm.getSelectedDays();
        preAlarmCheckBox.setChecked(alarm.isPreAlarm());

        setupToolbar(view, R.string.title_activity_alarm_edit);

        timeLabelSection = view.findViewById(R.id.timeLabelSection);
        timeLabel = view.findViewById(R.id.timeLabel);
        ampmLabel = view.findViewById(R.id.ampmLabel);

        timeLabel.setTypeface(FontManager.getInstance().regularTypeface);
        ampmLabel.setTypeface(FontManager.getInstance().regularTypeface);

        // Delete and its divider appear only for an alarm that already exists.
        deleteButton.setVisibility(alarmId > 0 ? View.VISIBLE : View.GONE);
        buttonsDivider.setVisibility(alarmId > 0 ? View.VISIBLE : View.GONE);

        saveButton = view.findViewById(R.id.btnAlarmSave);

        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());

        ringtonePlayer = new AlarmMediaPlayer();
        ringtonePlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        // Converts the 0 to 100 volume to the player's 0 to 1 scale; for example, 80 becomes 0.8
        // on both channels.
        ringtonePlayer.setVolume(((float)alarm.getVolume()) / 100, ((float)alarm.getVolume()) / 100);

        // Widgets are filled before listeners are bound, so the initial setProgress and setChecked
        // calls trigger no handlers and do not mark the alarm as changed.
        refreshViews();
        bindListeners(alarmId);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists only timeUserDefined; the alarm itself is not stored in the bundle.
        outState.putBoolean("com.brivirel.myclock.time_user_defined", timeUserDefined);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdsManager adsManager = AdsManager.getInstance();
        // Prepares the ad provider on each start so the full-screen ads shown on save or pre-alarm
        // setup have a provider.
        adsManager.initAdProvider(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // eventPayload carries results from the sub-panels. Each key is optional and is applied
        // independently, and the widgets are refreshed only when a payload exists.
        if (eventPayload != null) {
            if (eventPayload.containsKey("intent_extra_selected_days")) {
                selectedDays = eventPayload.getIntegerArrayList("intent_extra_selected_days");
                alarm.setSelectedDays(selectedDays);
            }

            if (eventPayload.containsKey("intent_extra_ringtone_id")) {
                int ringtoneId = eventPayload.getInt("intent_extra_ringtone_id", 0);
                int soundType = eventPayload.getInt("intent_extra_ringtone_type", 0);

                // A result is applied only when both the id and the sound type are positive. Type
                // 2 looks in device sounds and any other type looks in the preset list.
                if (ringtoneId > 0 && soundType > 0) {
                    Ringtone ringtone = null;

                    if (soundType == 2)
                        ringtone = Ringtones.findDeviceSound(ringtoneId);
                    else
                        ringtone = Ringtones.findPresetSound(ringtoneId);

                    alarm.setRingtoneId(ringtone.id);
                }
            }

            if (eventPayload.containsKey("intent_extra_snooze")) {
                alarm.setSnoozeMinutes(eventPayload.getInt("intent_extra_snooze", alarm.getSnoozeMinutes()));
            }

            // A plain date takes precedence over a calendar event. It is treated as all-day, which
            // puts it at 07:00, and it clears any earlier event link.
            if (eventPayload.containsKey("com.brivirel.myclock.extra_calendar_date")) {
                Calendar calendar = (Calendar) eventPayload.getSerializable("com.brivirel.myclock.extra_calendar_date");
                applyCalendarDate(calendar, null, true);
                alarm.setEventTitle(null);
                alarm.setEventId(0);

            } else if (eventPayload.containsKey("com.brivirel.myclock.extra_calendar_event")) {
                // An event supplies its own time and all-day flag; its long id is narrowed to int
                // for storage on the alarm.
                com.applandeo.materialcalendarview.CalendarEvent event = (com.applandeo.materialcalendarview.CalendarEvent) eventPayload.getSerializable("com.brivirel.myclock.extra_calendar_event");
                applyCalendarDate(event.getCalendar(), event.getTitle(), event.isAllDay());
                alarm.setEventTitle(event.getTitle());
                alarm.setEventId((int) event.getId());
            }

            refreshViews();
        }
    }

    @Override
    public void onPause() {
        // Copies pending edits such as note text into the alarm before another panel covers this
        // one, so refreshViews in onResume does not restore stale values.
        stopPreview();
        applyUiToAlarm();

        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // An open picker is dismissed on configuration change so it is not left holding the old
        // window.
        if (timePickerDialog != null && timePickerDialog.isShowing())
            timePickerDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        // Saving happens here: the save button only sets changed and navigates back. The alarm's
        // own id is passed, so saveAlarm follows its new-alarm branch when that id is 0.
        if (changed && alarm != null) {
            saveAlarm(alarm.getId());
        }

        timeUserDefined = false;
    	disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The name follows the greenrobot EventBus convention for main-thread delivery. Any
     * playback-state event stops the preview unless the user is dragging the volume bar.
     */
    public void onEventMainThread(PlaybackStateEvent event) {
        if (!seekDragging)
            stopPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission in the result is checked. Request code 6 is the camera request
        // made in onCameraPermissionResult, and a grant turns flash on.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 6:
                    flashCheckBox.setChecked(true);
                    applyUiToAlarm();
                    changed = true;
                    break;
            }
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            settings.setPermissionFlag(6, true);
            settings.setPermissionFlag(2, true);
            ((PermissionActivity) getActivity()).showPermissionSnackBar(6);
        }
    }

    public final void updateTimeLabel() {
        // Guards against calls after the fragment is detached, when getText and resources are
        // unavailable.
        if (!isAdded())
            return;

        if (alarm != null) {
            boolean is24HourFormat = settings.is24HourFormat();

            if (!is24HourFormat) {
                ampmLabel.setVisibility(View.VISIBLE);
                // In 12-hour mode the suffix comes from isAm. For example, hour 0 shows "12" with
                // AM and hour 13 shows "1" with PM.
                ampmLabel.setText(isAm(alarm.getHour()) ? getText(R.string.str_am) : getText(R.string.str_pm));
            } else
                ampmLabel.setVisibility(View.GONE);
            timeLabel.setText(formatTime(is24HourFormat, alarm.getHour(), alarm.getMinute()));
        }
    }

    public final void refreshViews() {
    	// Writes every alarm value into its widget. Once listeners are bound, setProgress here can
    	// fire onProgressChanged with fromUser false, which pushes the UI back into the alarm.
    	if (!isAdded())
    		return;
        if (this.alarm != null) {
            updateTimeLabel();

            increaseCheckBox.setChecked(alarm.isIncrease());
            vibrateCheckBox.setChecked(alarm.isVibrate());
            alarmNotes.setText(alarm.getNotes());
            volumeSeekBar.setProgress(alarm.getVolume());
            alarmNotes.setText(alarm.getNotes());
            // A ringtone id of 0 shows the "no track" text rather than looking up a sound.
            selectedRingtoneText.setText(alarm.getRingtoneId() == 0 ? getResources().getString(R.string.not_track_selected) : Ringtones.getSoundById(alarm.getRingtoneId()).name);
            daysNamesText.setText(alarm.isRepeat() ? alarm.getDaysString(", ") : getResources().getString(R.string.repeat_never));
            // With snooze disabled, the "never" string is reused; otherwise the plural form
            // follows the minute count, for example "1 minute" or "5 minutes".
            snoozeText.setText(!alarm.isSnoozeEnabled() ? getResources().getString(R.string.repeat_never) : getResources().getQuantityString(R.plurals.plurals_minute, alarm.getSnoozeMinutes(), alarm.getSnoozeMinutes()));
            preAlarmCheckBox.setChecked(alarm.isPreAlarm());
            flashCheckBox.setChecked(alarm.isFlash());
            turnOffType.setText(DismissAlarmType.fromIndex(alarm.getDismissType()).labelRes);

            // An alarm bound to a date or event cannot repeat, so the repeat row is greyed and
            // made unclickable. Otherwise its listener and the theme's selectable background are
            // restored.
            if (alarm.getDateMillis() != 0) {
                titleCalendar.setText(alarm.getEventId() != 0 ? R.string.event : R.string.date);
                descCalendar.setText(alarm.formatDate(settings.is24HourFormat()));

                repeatSection.setClickable(false);
                repeatSection.setBackgroundColor(getResources().getColor(R.color.grey_selection));
                repeatSection.setOnClickListener(null);
            } else {
                titleCalendar.setText(R.string.alarm_on_date);
                repeatSection.setClickable(true);
                repeatSection.setOnClickListener(repeatClickListener);
                TypedValue value = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
                repeatSection.setBackgroundResource(value.resourceId);
            }
        }
    }

    public final void saveAlarm(long alarmId) {
        // Pulls the latest widget state in first, because saveAlarm can be reached from onDestroy
        // with edits not yet applied.
        applyUiToAlarm();
        // An existing alarm has its snooze time and count reset; a new one is enabled. In both
        // cases snooze and the last trigger time are then cleared, so the saved alarm starts
        // fresh.
        if (alarmId != 0) {
            //was edited
            alarm.setSnoozeTime(0);
            alarm.setSnoozeCount(0);
        } else {
            // new alarm was edited
            alarm.setEnabled(true);
        }
        
        //clear snooze
        alarm.clearSnooze();

        alarm.setLastTriggerTime(0);
        alarm.markChanged();
        // The challenge count and difficulty of a new alarm were kept under id 0 until it had its id.
        if (alarmId == 0) {
            // Copies the problem count and difficulty from the settings kept under id 0 into
            // settings under the alarm's id.
            MathSettings draft = new MathSettings(0), math = new MathSettings(alarm.getId());
            math.setProblemCount(draft.getProblemCount());
            math.setDifficulty(draft.getDifficulty());
        }

        CardManager.getInstance().onAlarmChanged(alarm);

        // Tablets get a low-battery dialog where phones get a full-screen ad.
        if (DeviceUtils.isTablet())
            ((PermissionActivity) this.getActivity()).showLowBatteryDialog();
        else
            AdsManager.getInstance().showFullScreenAd(AdEvent.ON_ALARM_SAVE);

        // An alarm that is no longer scheduled is cancelled by id before setAlarm is called, then
        // the next upcoming alarm is recomputed across all alarms.
        if (!alarm.isScheduled())
            AlarmScheduler.getInstance().cancelAlarmById(alarm.getId());

        // The scheduler receives a new Alarm built from the working copy, not the edited object
        // itself.
        AlarmScheduler.getInstance().setAlarm(new Alarm(alarm), false);
        AlarmScheduler.getInstance().scheduleNextAlarm();
        changed = false;
        // Clearing changed before posting keeps onDestroy from saving the same alarm a second
        // time.
        EventBus.getDefault().post(new AlarmSavedEvent());
    }

    public final void applyCalendarDate(Calendar calendar, String eventTitle, boolean wholeDay) {
        // An all-day date is pinned to 07:00, for example a date picked with no time.
        if (wholeDay) {
            calendar.set(Calendar.HOUR_OF_DAY, 07);
            calendar.set(Calendar.MINUTE, 0);
        }

        // The stored date keeps the event's own start time. The lead time below changes only the
        // hour and minute the alarm rings at.
        alarm.setDateMillis(calendar.getTimeInMillis());
        descCalendar.setText(alarm.formatDate(settings.is24HourFormat()));

        // Timed events ring ahead of their start by a lead that depends on the minutes
        // DateUtils.diffInMinutes reports between now and the event. Over 60 gives 1 hour, 30 to
        // 60 gives 30 minutes, 10 to 29 gives 10 minutes and 2 to 9 gives 1 minute. For example,
        // an event at 15:00 that is 45 minutes away rings at 14:30. The calendar passed in is
        // modified.
        if (!wholeDay) {
            Calendar now = Calendar.getInstance();
            if (DateUtils.diffInMinutes(now, calendar) > 60)
                calendar.add(Calendar.HOUR_OF_DAY, -1);
            else if (DateUtils.diffInMinutes(now, calendar) >= 30)
                calendar.add(Calendar.MINUTE, -30);
            else if (DateUtils.diffInMinutes(now, calendar) >= 10)
                calendar.add(Calendar.MINUTE, -10);
            else if (DateUtils.diffInMinutes(now, calendar) > 1)
                calendar.add(Calendar.MINUTE, -1);
        }

        // A time the user chose, or one loaded from an existing alarm, is never overwritten by the
        // event time. Both the alarm and the mirror fields change together.
        if (!timeUserDefined) {
            int alarmHours = calendar.get(Calendar.HOUR_OF_DAY);
            int alarmMinutes = calendar.get(Calendar.MINUTE);

            alarm.setHour(alarmHours);
            hour = alarmHours;

            alarm.setMinute(alarmMinutes);
            minute = alarmMinutes;
        }

        // Clears the repeat days on the alarm and in the mirror field, so applyUiToAlarm cannot
        // bring the days back for a date-bound alarm.
        alarm.setSelectedDays(null);
        selectedDays = null;
        repeatSection.setClickable(false);
    }

    public final void bindListeners(final long alarmId) {
        timeLabelSection.setOnClickListener((view) -> onTimeSectionClick(view));
        deleteButton.setOnClickListener((view) -> onDeleteClick(alarmId, view));
        saveButton.setOnClickListener((view) -> onSaveClick(view));

        // Without a vibrator the option is unchecked and hidden, so applyUiToAlarm always saves
        // vibrate as false.
        if (settings.hasVibrator()) {
            vibrateSection.setVisibility(View.VISIBLE);
            vibrateSection.setOnClickListener((view) -> onVibrateClick(view));
        } else {
            vibrateCheckBox.setChecked(false);
            vibrateSection.setVisibility(View.GONE);
        }

        // The flash click stream is owned by this fragment's disposables.
        if (App.getSessionHelperOrNull().isFlashAvailable()) {
            PermissionActivity activity = (PermissionActivity) this.getActivity();
            disposables.add(com.jakewharton.rxbinding2.view.RxView.clicks(flashSection).subscribe((event) -> onCameraPermissionResult(activity, event)));
        } else
            flashSection.setVisibility(View.GONE);

        increaseSection.setOnClickListener((view) -> onIncreaseClick(view));
        snoozeSection.setOnClickListener((view) -> onSnoozeClick(view));
        ringtoneSection.setOnClickListener((view) -> onRingtoneClick(view));
        preAlarmSection.setOnClickListener((view) -> onPreAlarmToggle(view));
        turnOffSection.setOnClickListener((view) -> onDismissClick(view));
        alarmOnDateSection.setOnClickListener((view) -> onCalendarClick(view));

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser false means setProgress was called from code, as in refreshViews. User
                // drags are applied once in onStopTrackingTouch instead of on every step.
                if (!fromUser) {
                    setPreviewVolume(seekBar.getProgress());
                    applyUiToAlarm();
                }

                // playRingtonePreview returns at once while a preview is already playing, so
                // repeated progress events do not restart it.
                if (seekDragging)
                    playRingtonePreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekDragging = true;
                playRingtonePreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekDragging = false;
                setPreviewVolume(seekBar.getProgress());
                applyUiToAlarm();

                // Only a finished drag marks the alarm as changed; programmatic progress updates
                // do not.
                changed = true;

                playRingtonePreview();
            }
        });

        previewButton.setOnClickListener((view) -> onPreviewClick(view));
    }

    public final void setPreviewVolume(int progress) {
        if (ringtonePlayer != null && alarm != null) {
            this.previewVolume = progress;
            // Progress 0 is raised to 1, so the preview always has some volume; for example, a bar
            // at 0 previews at level 1.
            if (progress == 0)
                previewVolume = 1;

            ringtonePlayer.setVolumeLevel(previewVolume);
        }
    }

    private void onSaveClick(View view) {
        boolean wasNew = alarm == null;
        // Marks the alarm as changed so onDestroy performs the save after goBack.
        changed = wasNew ? false : true;

        // From Android 13 on, notifications need runtime permission. The screen closes only once
        // it is granted; otherwise the user stays here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionActivity activity = (PermissionActivity) this.requireActivity();

            if (activity.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS))
                goBack();
            else
                disposables.add(rxPermissions.request(Manifest.permission.POST_NOTIFICATIONS).subscribe((permissionGranted) -> onNotificationPermissionResult(activity, permissionGranted)));
        } else {
            goBack();
        }
    }

    private void onNotificationPermissionResult(PermissionActivity activity, Boolean permissionGranted) throws Exception {
        if (!permissionGranted) {
            // Flag 5 records the notification denial. A rationale dialog is shown when the system
            // allows it, or else a snackbar pointing to settings.
            settings.setPermissionFlag(5, true);
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
                activity.requestPermissionsWithRationale(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 5, null);
            else
                activity.showPermissionSnackBar(5);
        } else
            goBack();
    }

    private void onPreviewClick(View view) {
        ((MainActivity) getActivity()).onAlarmLoaded(alarm);
    }

    public final void playRingtonePreview() {
        if (alarm == null)
            return;

        if (ringtonePlayer == null)
            return;

        if (ringtonePlayer.isPlaying())
            return;

        // Resets the player and loads the sound's URI synchronously with prepare. An IOException
        // is printed and the preview is skipped; an unknown id does nothing.
        Ringtone sound = Ringtones.getSoundById(alarm.getRingtoneId());
        if (null != sound) {
            try {
                if (!ringtonePlayer.isPlaying()) {
                    ringtonePlayer.reset();
                    ringtonePlayer.setDataSource(getActivity(), sound.uri);
                    ringtonePlayer.prepare();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopPreview() {
        // stop is called only on a playing player, leaving an idle player untouched.
        if (ringtonePlayer != null && ringtonePlayer.isPlaying())
            ringtonePlayer.stop();
    }

    public void showTimePicker() {
        stopPreview();

        changed = true;

        // Picker type 0 selects the dialog built by showTimePickerDialog; any other value uses
        // AlarmTimePickerDialog.
        boolean isMaterialPicker = App.getAppSettingsOrNull().getTimePickerType() == 0;

        if (isMaterialPicker) {
            timePickerDialog = showTimePickerDialog(hour, minute, new TimePickerCallback() {
                @Override
                public void onTimeSelected(DialogInterface dialog, int hourOfDay, int minute) {
                    // Marks the time as user-chosen, so a later calendar date keeps it. The mirror
                    // fields and the alarm are updated together.
                    timeUserDefined = true;
                    hour = hourOfDay;
                    AlarmEditFragment.this.minute = minute;
                    alarm.setHour(hourOfDay);
                    alarm.setMinute(AlarmEditFragment.this.minute);
                    updateTimeLabel();

                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void onCancelled(DialogInterface dialog) {
                    dialog.dismiss();
                }
            },  App.getAppSettingsOrNull().is24HourFormat());
        } else {
            // The static options are set before the instance is created, so this picker has no
            // seconds and follows the current 24-hour setting.
            AlarmTimePickerDialog.setShowSecondsOption(false);
            AlarmTimePickerDialog.refreshIs24Hours();

            AlarmTimePickerDialog timePickerDialog = new AlarmTimePickerDialog();
            timePickerDialog.setTime(hour, minute, 0);
            timePickerDialog.setListener(new AlarmTimePickerDialog.TimePickerListener() {
                @Override
                public void onAccept() {
                }

                @Override
                public void onDecline() {
                }

                @Override
                public void onTimeSelected(int hourOfDay, int minute, int seconds) {
                    // Seconds are ignored; only the hour and minute reach the alarm.
                    timeUserDefined = true;
                    hour = hourOfDay;
                    AlarmEditFragment.this.minute = minute;
                    alarm.setHour(hourOfDay);
                    alarm.setMinute(AlarmEditFragment.this.minute);
                    updateTimeLabel();
                }
            });

            timePickerDialog.show(getFragmentManager(), "time");
        }
    }

    private void onTimeSectionClick(View view) {
        stopPreview();
        showTimePicker();
    }

    private void onDeleteClick(final long alarmId, View view) {
        stopPreview();

        // One listener serves both buttons; onDeleteConfirmed acts only on the positive one.
        DialogInterface.OnClickListener deleteConfirmClick = (dialog, which) -> onDeleteConfirmed(alarmId, dialog, which);

        new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.confirm_alarm_delete))
                .setPositiveButton(getResources().getString(R.string.delete), deleteConfirmClick)
                .setNegativeButton(getResources().getString(android.R.string.cancel), deleteConfirmClick).show();
    }

    private void onDeleteConfirmed(long alarmId, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Cancels the pending trigger before deleting the row, then reschedules the next
            // alarm. Clearing changed stops onDestroy from saving the deleted alarm again.
            AlarmScheduler.getInstance().cancelAlarmById(alarmId);
            alarmRepository.deleteAlarm(alarmId);
            AlarmScheduler.getInstance().scheduleNextAlarm();
            changed = false;
            EventBus.getDefault().post(new ScreenEvent());
            goBack();
        }
    }

    private void onRepeatClick(View view) {
        changed = true;
        Bundle args = new Bundle();
        // Passes the current days to DaysFragment; the chosen days come back through the
        // "intent_extra_selected_days" payload in onResume.
        args.putIntegerArrayList("intent_extra_selected_days", selectedDays);
        openInPanel(new DaysFragment(), args, null);
    }

    private void onRingtoneClick(View view) {
        changed = true;
        Bundle args = new Bundle();
        // The ringtone panel gets the current id and volume; its choice comes back as id and type
        // keys handled in onResume.
        args.putInt("intent_extra_ringtone_id", alarm.getRingtoneId());
        args.putInt("intent_extra_ringtone_volume", alarm.getVolume());
        openInPanel(new RingtoneFragment(), args, null);
    }

    private void onCalendarClick(View view) {
        changed = true;
        // If calendar access is missing and flag 4 shows it was already denied, the calendar opens
        // without asking again. Otherwise the permission is requested, a denial is recorded in
        // flag 4, and the calendar opens either way.
        if (!((PermissionActivity) getActivity()).isPermissionGranted(Manifest.permission.READ_CALENDAR)
                && settings.isPermissionIdSet(4)) {
            readPermission(false);
        } else {
            disposables.add(rxPermissions.request(Manifest.permission.READ_CALENDAR).subscribe((permissionGranted) -> {
                if (!permissionGranted) {
                    settings.setPermissionFlag(4, true);
                }
                Analytics.logCalendarPermission(permissionGranted);
                readPermission(permissionGranted);
            }));
        }
    }

    private void onDismissClick(View view) {
        createDismissDialog().show();
    }

    public final AlertDialog createDismissDialog() {
        // Opening the dialog alone marks the alarm as changed, even if the user cancels.
        changed = true;
        int dismissSelected = alarm.getDismissType();
        AlertDialog.Builder dalog = new AlertDialog.Builder(getContext());
        dalog.setTitle("");
        DialogInterface.OnClickListener onDismissTypeSelected = (dialog, which) -> onDismissTypeSelected(dialog, which);
        // The current dismiss type is both the preselected row and the index the adapter is built
        // with.
        dalog.setSingleChoiceItems(DismissAlarmType.createAdapter(getActivity(), dismissSelected), dismissSelected, onDismissTypeSelected);
        dalog.setNegativeButton(getContext().getResources().getString(R.string.cancel), (dialog, which) -> onDismissCancel(dialog, which));

        return dalog.create();
    }

    public static void onDismissCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDismissTypeSelected(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The chosen row index becomes the dismiss type; math and shake types then open their own
        // settings panel for this alarm.
        alarm.setDismissType(which);
        refreshViews();

        if (which == DismissAlarmType.MATH.index) {
            MathDismiss dismissFragment = new MathDismiss().withAlarm(alarm);
            openInPanel(dismissFragment, null, null);
        } else {
            if (which == DismissAlarmType.SHAKE.index) {
                ShakeDismiss dismissFragment = new ShakeDismiss().withAlarm(alarm);
                openInPanel(dismissFragment, null, null);
            }
        }
    }

    private void onPreAlarmToggle(View view) {
        preAlarmCheckBox.setChecked(!preAlarmCheckBox.isChecked());
        // Turning pre-alarm on shows a full-screen ad; turning it off does not.
        if (preAlarmCheckBox.isChecked())
            AdsManager.getInstance().showFullScreenAd(AdEvent.ON_GENTLE_SETUP);
        applyUiToAlarm();
        changed = true;
    }

    private void onSnoozeClick(View view) {
        changed = true;
        Bundle args = new Bundle();
        args.putInt("intent_extra_snooze", alarm.getSnoozeMinutes());
        openInPanel(new SnoozeFragment(), args, null);
    }

	public final void readPermission(boolean permissionGranted) {
		Bundle args = new Bundle();
		args.putBoolean("com.brivirel.myclock.PERMISSION_READ_CALENDAR", permissionGranted);
        // Passes the grant result, the linked event id and the stored date. CalendarFragment
        // returns its choice under the date or event keys that onResume reads.
        args.putLong("com.brivirel.myclock.extra_calendar_event_id", alarm.getEventId());
		args.putLong("com.brivirel.myclock.extra_calendar_date", alarm.getDateMillis());
		openFragment(new CalendarFragment(), args, true);
	}

    private void onCameraPermissionResult(PermissionActivity activity, Object behaviour) throws Exception {
        // Request code 6 matches the branch in onRequestPermissionsResult that checks flash once
        // granted. Until then the box is unchecked.
        if (!activity.isPermissionGranted(Manifest.permission.CAMERA)) {
            activity.requestPermissionsWithRationale(new String[]{Manifest.permission.CAMERA}, 6, this);
            flashCheckBox.setChecked(false);
        } else {
            flashCheckBox.setChecked(!flashCheckBox.isChecked());
            applyUiToAlarm();
            changed = true;
        }
    }

    private void onIncreaseClick(View view) {
        increaseCheckBox.setChecked(!increaseCheckBox.isChecked());

        applyUiToAlarm();
        changed = true;
    }

    private void onVibrateClick(View view) {
        vibrateCheckBox.setChecked(!vibrateCheckBox.isChecked());

        applyUiToAlarm();
        changed = true;
    }

    public final void applyUiToAlarm() {
        // Overwrites the alarm's time and days from the mirror fields and every other value from
        // its widget; without a loaded alarm it does nothing.
        if (alarm != null) {
            alarm.setHour(hour);
            alarm.setMinute(minute);
            alarm.setSelectedDays(selectedDays);
            alarm.setIncrease(increaseCheckBox.isChecked());
            alarm.setVibrate(vibrateCheckBox.isChecked());
            alarm.setFlash(flashCheckBox.isChecked());
            alarm.setNotes(alarmNotes.getText().toString());
            alarm.setVolume(volumeSeekBar.getProgress());
            alarm.setPreAlarm(preAlarmCheckBox.isChecked());
        }
    }

    public final String formatTime(boolean is24HourFormat, int hour, int minute) {
        // 12-hour output has no leading zero on the hour, so 21:05 becomes "9:05", while 24-hour
        // output pads it, so the same time shows as "21:05".
        if (!is24HourFormat) {
            // Convert the hour to 12-hour format
            hour = getHour12Format(hour);
            return String.format("%01d:%02d", hour, minute);
        }
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Convert the hour in 24-hour format to 12-hour format.
     * Midnight will be 12 and noon will be 12.
     * @param hour the hour in 24-hour format
     * @return the hour in 12-hour format
     */
    private int getHour12Format(int hour) {
        // Convert the hour to 12-hour format
        if (hour >= 12)
            hour -= (hour == 12) ? 0 : 12;
        else if (hour == 00)
            hour = 12;
        // For example, 0 gives 12, 12 stays 12 and 23 gives 11.
        return hour;
    }

    public final boolean isAm(int hour) {
        // Hours 0 through 11 are AM; 12 through 23 are PM.
        return hour < 12;
    }

}
