/*
 * Schedules alarms with the system alarm service through a shared singleton. It reads the earliest
 * stored alarm on a background thread. On the main thread it then cancels every stored alarm's
 * pending intents and registers broadcasts for the main alarm, an optional go-to-sleep check and
 * any pre-alarms. Each alarm maps to request codes derived from its id, so rebuilding a
 * PendingIntent with the same code lets it be cancelled later. The currentAlarm field is shared
 * state: every cancellation clears it and a non-forced schedule sets it again, while listeners and
 * EventBus events report each change. scheduleNextAlarm drives this path, and it runs again after
 * an ACTION_SET_ALARM import and after the exact-alarm permission changes.
 */
package com.brivirel.myclockfree.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.AlarmStatistics;
import com.brivirel.myclockfree.data.NextAlarmScheduler;
import com.brivirel.myclockfree.events.AlarmChangedEvent;
import com.brivirel.myclockfree.events.AlarmNextEvent;
import com.brivirel.myclockfree.notification.NotificationHelper;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.receiver.CheckGotoSleepReceiver;
import com.brivirel.myclockfree.receiver.WeatherUpdateReceiver;
import com.brivirel.myclockfree.utils.AlarmLogs;
import com.brivirel.myclockfree.utils.CalendarUtils;
import com.safedk.android.utils.Logger;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AlarmScheduler {
    /**
     * Created lazily by getInstance; it is public, so assigning it directly replaces the shared
     * scheduler.
     */
    public static AlarmScheduler instance;

    /**
     * All scheduling and cancelling goes through this wrapper, which is built with the application
     * context.
     */
    public AlarmManagerWrapper alarmManager;

    /**
     * Set by the constructor's first load and by a non-forced setAlarm, and cleared to null by
     * each cancelScheduledAlarm.
     */
    public Alarm currentAlarm = null;
    /**
     * Keyed so a caller can replace or remove its own listener; values are weak, so a collected
     * listener is skipped but its key stays until removeListener.
     */
    public HashMap<String,WeakReference<AlarmListener>> listeners = new HashMap<>();

    /**
     * Fires once: it unregisters itself on the first permission-state broadcast and then
     * reschedules, so pre-alarms skipped for lack of permission get another try.
     */
    public class ExactAlarmPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)) {
                App.getAppContextOrNull().unregisterReceiver(this);
                scheduleNextAlarm();
            }
        }
    }

    /**
     * Starts one background read of the earliest stored alarm; if one exists, it arrives on the
     * main thread as currentAlarm and an AlarmChangedEvent, while no alarm or an error posts
     * nothing.
     */
    public AlarmScheduler() {
        alarmManager = new AlarmManagerWrapper(App.getAppContextOrNull());
        this.subscribeAlarm(new Observer<Alarm>() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Alarm alarm) {
                currentAlarm = alarm;
                EventBus.getDefault().post(new AlarmChangedEvent(alarm));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e1) {

            }
        });
    }

    /**
     * Request exact alarms permission under android 12 and higher
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void requestExactAlarmPermission() {
        // Each call registers a new receiver, and each receiver unregisters itself when the
        // state-change broadcast arrives.
        ExactAlarmPermissionReceiver l = new ExactAlarmPermissionReceiver();
        App.getAppContextOrNull().registerReceiver(l, new IntentFilter(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        // The settings screen is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent i = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(App.getAppContextOrNull(), i);
    }

    public final void setAlarmIntent(@NonNull PendingIntent intent, long fireAt, boolean showIntent) {
        // Trigger times already in the past are dropped silently, so a stale time schedules
        // nothing.
        if(fireAt < System.currentTimeMillis()) return;
        // Only the main alarm passes the launch intent to the wrapper; pre-alarm and go-to-sleep
        // intents pass null.
        if (showIntent) {
            alarmManager.scheduleAlarm(0, fireAt, intent, getLaunchIntent());
        } else {
            alarmManager.scheduleAlarm(0, fireAt, intent, null);
        }
    }

    /**
     * Returns 0 when the action is not ACTION_SET_ALARM. The next alarm is rescheduled either way.
     * Extras that are not supplied default to hour 0, minute 0 and an empty message; the sound is
     * the first preset and the snooze the settings' duration, as for the editor's new alarm.
     */
    @TargetApi(9)
    public static long createAlarmFromIntent(Intent intent) {
        long id = 0;
        if (AlarmClock.ACTION_SET_ALARM.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            int hour = extras.getInt(AlarmClock.EXTRA_HOUR);
            int minutes = extras.getInt(AlarmClock.EXTRA_MINUTES);
            String message = extras.getString(AlarmClock.EXTRA_MESSAGE);
            if (message == null) {
                message = "";
            }
            // A missing EXTRA_DAYS gives null, which is handed to the builder unchanged.
            ArrayList<Integer> days = extras.getIntegerArrayList(AlarmClock.EXTRA_DAYS);
            // The returned id comes from save(); volume 100, vibration on and type 1 are fixed
            // values.
            id = AlarmBase.builder().setActive(true).setEnabled(true).setHour(hour).setMinute(minutes).setLabel(message).setDays(days).setVolume(100).setVibrate(true).setType(1)
                    .setSnoozeMinutes(App.getAppSettingsOrNull().getSnoozeDuration()).setRingtoneId(1).build().save();
        }
        // Next alarm may have changed.
        AlarmScheduler.getInstance().scheduleNextAlarm();
        return id;
    }

    /**
     * Builds the singleton on first use, and the constructor immediately starts its background
     * load of the earliest alarm.
     */
    public static AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    // Logs the call and starts the activity; a null intent is ignored.
    public static void startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Schedules the next alarm as forced, so it skips the stored-time update, notification,
     * listeners and pre-alarms; returns false and posts a null AlarmNextEvent when there is no
     * alarm.
     */
    public boolean triggerNextAlarm() {
        Alarm a = new AlarmDao().getNextAlarm();
        if (a != null) {
            setAlarm(a, true);
            EventBus.getDefault().post(new AlarmNextEvent(a));
        } else {
            EventBus.getDefault().post(new AlarmNextEvent(null));
            return false;
        }
        return true;
    }

    public final void showRemainingTime(long alarmTime) {
        String formattedTime = formatRemainingTime(alarmTime);

        Toast.makeText(App.getAppContextOrNull(), formattedTime, Toast.LENGTH_LONG).show();
    }

    /**
     * Wraps the stored base in an Alarm so its next trigger time can be computed.
     */
    public void showRemainingTimeFromBase(AlarmBase base) {
        Alarm alarm = new Alarm(base);
        showRemainingTimeForAlarm(alarm);
    }

    public void showRemainingTimeForAlarm(Alarm alarm) {
        showRemainingTime(alarm.getNextAlarmTime());
    }

    /**
     * Order matters: the intents of every stored alarm, this one included, are cancelled first, so
     * old intents are removed before new ones are set. A null alarm passes -1, which cancels
     * everything and hides every alarm's notification before returning.
     */
    public void setAlarm(Alarm alarm, boolean force) {
        cancelAllExcept(alarm != null ? alarm.getId() : -1);
        if (alarm == null) return;
        // Schedule the main alarm.
        setAlarmIntent(createAlarmIntent(alarm, force), force ? alarm.getForcedTriggerTime() : alarm.getNextAlarmTime(), true);

        // Only a normal schedule records the trigger time, updates the notification, restores
        // currentAlarm (just cleared by cancelAllExcept) and tells listeners.
        if(!force) {
            new AlarmDao().updateLastTime(alarm.getId(), alarm.getNextAlarmTime());
            App.getNotificationHelperOrNull().updateAlarmNotification(alarm);
            currentAlarm = alarm;
            notifyAlarmScheduled(alarm);
        }

        // Once tomorrow already has an alarm, the next-day check is cancelled.
        if (new NextAlarmScheduler().hasAlarmTomorrow()) {
            new NotificationHelper(App.getAppContextOrNull()).cancelNextDayCheck();
        }

        App.getInstance().sendRefreshHeroBroadcast();

        if (App.getAppSettingsOrNull().isCheckGotoSleep()) {
            long gotoSleepTime = alarm.getEarliestWakeTime();
            alarm.describe();
            CalendarUtils.formatTime(gotoSleepTime);
            // Only alarms between 3 and 12 o'clock get a go-to-sleep check.
            if(alarm.getNextCalendar().get(Calendar.HOUR_OF_DAY) >= 3
                    && alarm.getNextCalendar().get(Calendar.HOUR_OF_DAY) <= 12) {
                alarm.describe();
                CalendarUtils.formatTime(gotoSleepTime);
                // A go-to-sleep time that has already passed is not scheduled.
                if (gotoSleepTime >= System.currentTimeMillis()) {
                    setAlarmIntent(createCheckGotoSleepIntent(alarm), gotoSleepTime, false);
                    alarm.describe();
                    CalendarUtils.formatTime(gotoSleepTime);
                } else {
                    CalendarUtils.formatTime(System.currentTimeMillis());
                    CalendarUtils.formatTime(gotoSleepTime);
                }
            }
        }

        // Pre-alarms are skipped for forced alarms; threshold i uses request code id + 341 + i, so
        // alarm id 7 with three thresholds gets 348, 349 and 350.
        if(alarm.isPreAlarm() && !force) {
            ArrayList<Long> preAlarmsList = alarm.getWakeThresholds();
            for(int i = 0; i < preAlarmsList.size(); i++) {
                PendingIntent preIntent = createPreAlarmIntent(alarm, i);
                if (preIntent != null) {
                    Calendar calendar = CalendarUtils.newCalendar();
                    calendar.setTimeInMillis(preAlarmsList.get(i));
                    calendar.toString();
                    // Without exact-alarm permission, the settings screen is opened instead. After
                    // the permission state changes, the receiver reschedules through
                    // scheduleNextAlarm.
                    if(alarmManager.canScheduleExactAlarms()) {
                        setAlarmIntent(preIntent, preAlarmsList.get(i), false);
                    } else {
                        requestExactAlarmPermission();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Cancels the main, weather and go-to-sleep intents of the given alarm.
     */
    public void cancelAlarmIntents(Alarm alarm) {
        // The main intent is rebuilt with the forced request code, so this cancels a forced
        // schedule; cancelScheduledAlarm cancels the regular code.
        alarmManager.cancelAlarm(createAlarmIntent(alarm, true));
        // The weather intent has one fixed code shared by all alarms, so cancelling any alarm
        // cancels it as well.
        alarmManager.cancelAlarm(getWeatherIntent());
        alarmManager.cancelAlarm(createCheckGotoSleepIntent(alarm));

        App.getInstance().sendRefreshHeroBroadcast();
        App.getNotificationHelperOrNull().cancelIfCurrentAlarm(alarm.getId());
    }

    /**
     * Cancels the intents of every stored alarm, alarmId included; alarmId only spares that
     * alarm's notification from being hidden. Each cancellation clears currentAlarm and fires
     * notifyAlarmCancelled.
     */
    public void cancelAllExcept(long alarmId) {
        ArrayList<Alarm> alarms = new AlarmDao().getAllAlarms();
        for (int i = 0; i< alarms.size(); i++) {
            Alarm a = alarms.get(i);
            cancelScheduledAlarm(a, a.getId() != alarmId);
        }
    }

    /**
     * An unknown id does nothing.
     */
    public void cancelAlarmById(long alarmId) {
        Alarm a = new AlarmDao().getAlarmById(alarmId);
        if (a != null) {
            cancelScheduledAlarm(a, true);
        }
    }

    /**
     * Cancels by rebuilding each PendingIntent with the same receiver and request code, since
     * extras play no part in matching; checkToHide decides whether the notification is removed.
     */
    public void cancelScheduledAlarm(Alarm alarm, boolean checkToHide) {
        alarmManager.cancelAlarm(createAlarmIntent(alarm, false));
        alarmManager.cancelAlarm(getWeatherIntent());
        alarmManager.cancelAlarm(createCheckGotoSleepIntent(alarm));
        // Pre-alarm codes are cancelled only for indexes 0, 1 and 2.
        for(int i = 0; i < 3; i++) {
            alarmManager.cancelAlarm(createPreAlarmIntent(alarm, i));
        }

        App.getInstance().sendRefreshHeroBroadcast();
        if (checkToHide) {
            App.getNotificationHelperOrNull().cancelIfCurrentAlarm(alarm.getId());
        }
        // Cleared unconditionally, even when the cancelled alarm was not the current one.
        currentAlarm = null;
        notifyAlarmCancelled(alarm);
    }


    /**
     * Returns past_alarm for times already gone; otherwise it splits the remaining time into days,
     * hours and minutes and drops seconds.
     */
    public final String formatRemainingTime(long systemTime) {
        long delta = systemTime - System.currentTimeMillis();

        if (delta < 0) {
            Resources r = App.getResourcesOrNull();
            return r.getString(R.string.past_alarm);
        }

        // For example, 1 day, 2 h, 30 min and 15 s gives totalHours 26, minutes 30, days 1 and
        // hours 2.
        long totalHours = TimeUnit.MILLISECONDS.toHours(delta);
        long minutes = (delta / (60 * 1000)) % 60;
        long days = (totalHours / 24);
        long hours = totalHours % 24;

        String fmtDays = "";
        if (days != 0) {
            fmtDays = App.getResourcesOrNull().getQuantityString(R.plurals.plurals_day, (int) days, (int) days);
        }
        String fmtHour = "";

        String fmtMin = "";
        if (minutes != 0) {
            fmtMin = App.getResourcesOrNull().getQuantityString(R.plurals.plurals_minute, (int) minutes, (int) minutes);
        }
        if (hours != 0) {
            fmtHour = App.getResourcesOrNull().getQuantityString(R.plurals.plurals_hour, (int) hours, (int) hours);
        }

        // Bit 0 marks days, bit 1 hours and bit 2 minutes, selecting one of the alarm_set formats:
        // the example gives 1|2|4 = 7, and anything under a minute gives 0. Each format receives
        // days, hours and minutes in that order, with empty strings for zero parts.
        int index =
                (hours > 0 ? (1 << 1) : 0) |
                        (days > 0 ? (1 << 0) : 0) |
                        (minutes > 0 ? (1 << 2) : 0);

        String timeFormat = App.getResourcesOrNull().getStringArray(R.array.alarm_set)[index];
        String message = String.format(timeFormat, fmtDays, fmtHour, fmtMin);

        return message;
    }

    /**
     * ignoreGotoSleep only picks the request code (forced when true, regular otherwise);
     * FLAG_UPDATE_CURRENT lets a later call with the same code replace the alarm_id extra.
     */
    public PendingIntent createAlarmIntent(Alarm alarm, boolean ignoreGotoSleep) {
        Intent intent = new Intent(App.getAppContextOrNull(), AlarmReceiver.class);
        intent.putExtra("alarm_id", alarm.getId());
        return PendingIntent.getBroadcast(App.getAppContextOrNull(),
                ignoreGotoSleep ? alarm.getForcedRequestCode() : alarm.getAlarmRequestId(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null for a null alarm, and setAlarm skips null results.
     */
    public final PendingIntent createPreAlarmIntent(@Nullable Alarm alarm, int index) {
        if (alarm != null) {
            final int offset = 341;
            Intent intent = new Intent(App.getAppContextOrNull(), AlarmReceiver.class);
            intent.putExtra("alarm_id", alarm.getId());
            intent.putExtra("is_pre_alarm_id", true);
            return PendingIntent.getBroadcast(App.getAppContextOrNull(),
                    (int) alarm.getId() + offset + index,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return null;
        }
    }

    /**
     * The go-to-sleep code is id + 340, so id 7 gives 347; a null alarm gets code 340 with no
     * alarm_id extra.
     */
    public final PendingIntent createCheckGotoSleepIntent(@Nullable Alarm alarm) {
        final int offset = 340;
        Intent intent = new Intent(App.getAppContextOrNull(), CheckGotoSleepReceiver.class);
        if (alarm != null) {
            intent.putExtra("alarm_id", alarm.getId());
            return PendingIntent.getBroadcast(App.getAppContextOrNull(),
                    (int) alarm.getId() + offset,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(App.getAppContextOrNull(), offset,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * The request code is fixed at 333, so a single weather PendingIntent serves the whole app.
     */
    public PendingIntent getWeatherIntent() {
        Intent intent = new Intent(App.getAppContextOrNull(), WeatherUpdateReceiver.class);
        return PendingIntent.getBroadcast(App.getAppContextOrNull(), 333,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    //Intent that opens the app, passed along with the main alarm
    public PendingIntent getLaunchIntent() {
        // The package must have a launcher activity; the activity is started from a non-activity
        // context, hence FLAG_ACTIVITY_NEW_TASK.
        Intent intent = App.getAppContextOrNull().getPackageManager().getLaunchIntentForPackage(App.getAppContextOrNull().getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return PendingIntent.getActivity(App.getAppContextOrNull(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reads synchronously; scheduleNextAlarm calls this on the io thread.
     */
    public Alarm loadUpcomingAlarm() {
        AlarmLogs.log();
        return new AlarmDao().getEarliestAlarm();
    }

    public Alarm getNextAlarm() {
        return new AlarmDao().findNextAlarm(false);
    }

    /**
     * Null until a load finds an alarm, and again after any cancellation.
     */
    public @Nullable Alarm getCurrentAlarm() {
        return currentAlarm;
    }

    /**
     * Cold observable: each subscriber gets currentAlarm as it stands at subscription, on the
     * subscriber's thread, or just completion when it is null.
     */
    public Observable<Alarm> observeCurrentAlarm() {
        return Observable.create(this::emitCurrentAlarm);
    }

    private void emitCurrentAlarm(ObservableEmitter emitter) throws Exception {
        if (emitter.isDisposed()) return;
        Alarm a = getCurrentAlarm();
        if (a != null) {
            emitter.onNext(a);
        }
        emitter.onComplete();
    }

    /**
     * The database read runs on the io scheduler, and the result reaches the observer on the main
     * thread.
     */
    public void subscribeAlarm(Observer<Alarm> observer) {
        Observable.<Alarm>create(AlarmScheduler::emitAlarmFromStore)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the earliest stored alarm if there is one, then completes; a disposed emitter gets
     * nothing.
     */
    public static void emitAlarmFromStore(ObservableEmitter emitter) throws Exception {
        if (emitter.isDisposed()) return;

        Alarm a = new AlarmDao().getEarliestAlarm();
        if (a != null) {
            emitter.onNext(a);
        }
        emitter.onComplete();
    }

    /**
     * The store read and prefs write run on the io thread, while scheduling, the next check and
     * statistics run on the main thread. With no upcoming alarm onNext never runs, so nothing is
     * cancelled here, and onComplete still posts currentAlarm as it stands.
     */
    public void scheduleNextAlarm() {
        Observable.<Alarm>create(this::emitUpcomingAlarm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Alarm>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Alarm alarm) {
                        App.getNotificationHelperOrNull().cancelIfNotCurrentAlarm(alarm.getId());
                        setAlarm(alarm, false);

                        NextAlarmScheduler nextAlarmScheduler = new NextAlarmScheduler();
                        nextAlarmScheduler.scheduleCheck();

                        AlarmStatistics alarmStatistics = new AlarmStatistics();
                        alarmStatistics.update();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        e1.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext, so it carries the currentAlarm that setAlarm just
                        // set.
                        EventBus.getDefault().post(new AlarmChangedEvent(currentAlarm ));
                    }
                });
    }

    private void emitUpcomingAlarm(ObservableEmitter emitter) throws Exception {
        if (emitter.isDisposed()) return;

        // The prefs are written before emitting, so they match the alarm about to be scheduled; an
        // empty string is stored when there is none, and apply writes asynchronously.
        Alarm a = loadUpcomingAlarm();
        // The widgets read the next alarm from these prefs (Utils.getNextAlarmString).
        App.getInstance().getSharedPreferences("next_alarm_prefs", Context.MODE_PRIVATE).edit().putString("key_next_alarm",
                a == null ? "" : com.brivirel.myclockfree.utils.DateUtil.formatDayAndTime(App.getInstance(), a.getNextCalendar())).apply();
        if (a != null) {
            emitter.onNext(a);
        }
        emitter.onComplete();
    }

    /**
     * A second listener under the same key replaces the first.
     */
    public void addListener(String key, AlarmListener listener) {
        listeners.put(key, new WeakReference<>(listener));
    }

    public void removeListener(String key) {
        if(listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    /**
     * Runs once per stored alarm during cancelAllExcept; listeners must not add or remove entries
     * in the callback, since the HashMap is being iterated.
     */
    public final void notifyAlarmCancelled(Alarm a) {
        for (Map.Entry<String, WeakReference<AlarmListener>> entry : listeners.entrySet()) {
            String key = entry.getKey();
            Reference<AlarmListener> listener = entry.getValue();
            if(listener.get() != null) {
                listener.get().onAlarmCancelled(a);
            }
        }
    }

    /**
     * Called only from a non-forced setAlarm, with the same rule against changing listeners during
     * the callback.
     */
    public final void notifyAlarmScheduled(Alarm a) {
        for (Map.Entry<String, WeakReference<AlarmListener>> entry : listeners.entrySet()) {
            String key = entry.getKey();
            Reference<AlarmListener> listener = entry.getValue();
            if(listener.get() != null) {
                listener.get().onAlarmScheduled(a);
            }
        }
    }

    /**
     * Callbacks run on whatever thread calls setAlarm or cancelScheduledAlarm.
     */
    public interface AlarmListener {
        void onAlarmCancelled(Alarm a);
        void onAlarmScheduled(Alarm a);
    }
}
