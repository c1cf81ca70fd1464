/*
 * Shared base for the clock app-widget providers. Subclasses supply the layout, size IDs, skin and
 * WidgetType. The base routes lifecycle events to WidgetUpdateService, renders through helpers
 * that accept either RemoteViews for the home screen or a live View, and attaches a click intent
 * that opens MainAdsActivity. It drives periodic refreshes with one repeating alarm, per second or
 * per minute. The choice of alarm depends on a static SharedPreferences file that holds one flag
 * key per registered widget ID and a reference count per rate. While any per-second widget is
 * registered, the minute alarm stays cancelled, because the faster alarm already refreshes all
 * widgets.
 */
package com.brivirel.myclockfree.widget.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.brivirel.myclockfree.activity.MainAdsActivity;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.widget.WidgetSettings;
import com.brivirel.myclockfree.widget.WidgetType;
import com.brivirel.myclockfree.widget.WidgetUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseClockWidgetProvider extends AppWidgetProvider {
    protected static final String TAG = BaseClockWidgetProvider.class.getSimpleName();

    protected int layoutId;
    protected int[] sizeIds;
    protected static final int[] defaultIds = new int[7];

    /**
     * The constructor calls the abstract getters, so they run before any subclass field
     * initializer or constructor body and must not depend on subclass instance state.
     */
    public BaseClockWidgetProvider() {
        layoutId = getLayoutId();
        sizeIds = getSizeIds();
    }

    protected abstract int getLayoutId();

    protected abstract int[] getSizeIds();

    public abstract int getPreviewLayout(Context context);

    public abstract int getPreviewSize(Context context);

    /**
     * No-op defaults; nothing in this class calls them.
     */
    public void updateView(int adapterId, View adapterItemView) {}

    public void updateData(int adapterId, Object data) {}

    public void refresh() {}

    public abstract WidgetType getWidgetType();

    @Override
    public void onEnabled(Context context) { // called when you add the first widget to the ladner
        super.onEnabled(context);

        WidgetUpdateService.sendUpdate(context, getWidgetType());
        com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService.startUpdatesFor(context, getWidgetType());
    }

    public static final String PREFS_NAME = "widget_ref_count_prefs";
    /**
     * Loaded once by getPrefs, then shared by every provider instance and every static method.
     */
    private static SharedPreferences prefs;

    /**
     * Like the three setters below, this accepts RemoteViews for a placed widget or a View
     * hierarchy for in-app rendering. A View that lacks the ID, or an object of any other type,
     * only logs a warning and changes nothing.
     */
    protected void setImageView(Object layoutObject, int imageViewId, int resId) {
		if (layoutObject instanceof RemoteViews) {
			((RemoteViews) layoutObject).setImageViewResource(imageViewId, resId);
		} else if (layoutObject instanceof View) {
			View v = (View) layoutObject;
			ImageView imageView = (ImageView) v.findViewById(imageViewId);
			if (imageView != null) {
				imageView.setImageResource(resId);
			} else {
				LogUtils.warning(TAG, "setImageView(): specified viewId is not found in host layoutObject");
			}
		} else {
			LogUtils.warning(TAG, "setImageView(): parameter should be either of View or RemoteView type");
		}
	}

	/**
	 * Same dispatch as setImageView; for a View, any view type may be targeted, not only text
	 * views.
	 */
	protected void setViewVisibility(Object layoutObject, int textViewId, int visibility) {
		if (layoutObject instanceof RemoteViews) {
			((RemoteViews) layoutObject).setViewVisibility(textViewId, visibility);
		} else if (layoutObject instanceof View) {
			View v = (View) layoutObject;
			View view = v.findViewById(textViewId);
			if (view != null) {
				view.setVisibility(visibility);
			} else {
				LogUtils.warning(TAG, "setViewVisibility(): specified viewId is not found in host layoutObject");
			}
		} else {
			LogUtils.warning(TAG, "setViewVisibility(): parameter should be either of View or RemoteView types");
		}
	}

	protected void setText(Object layoutObject, int textViewId, String text) {
		if (layoutObject instanceof RemoteViews) {
			((RemoteViews) layoutObject).setTextViewText(textViewId, text);
		} else if (layoutObject instanceof View) {
			TextView textView = (TextView) ((View) layoutObject).findViewById(textViewId);
			if (textView != null) {
				textView.setText(text);
			} else {
				LogUtils.warning(TAG, "setText(): specified viewId is not found in host layoutObject");
			}
		} else {
			LogUtils.warning(TAG, "setText(): parameter should be either of View or RemoteView types");
		}
	}

    protected void setBitmapForImageView(Object layoutObject, int imageViewId, Bitmap bitmap) {
		if (layoutObject instanceof RemoteViews) {
			((RemoteViews) layoutObject).setImageViewBitmap(imageViewId, bitmap);
		} else if (layoutObject instanceof View) {
			View v = (View) layoutObject;
			ImageView view = (ImageView) v.findViewById(imageViewId);
			if (view != null) {
				view.setImageBitmap(bitmap);
			} else {
				LogUtils.warning(TAG, "setBitmapForImageView(): specified viewId is not found in host layoutObject");
			}
		} else {
			LogUtils.warning(TAG, "setBitmapForImageView(): parameter should be either of View or RemoteView types");
		}
	}

    /**
     * Per-widget settings are loaded for this ID, the overridable updateWidgetViews fills the
     * views, and only then are they pushed. A RuntimeException from the push is logged rather than
     * thrown, so a caller looping over IDs keeps going.
     */
    public void updateWidget(Context context, RemoteViews views, AppWidgetManager widgetManager, int appWidgetId, boolean containsTime) {
        WidgetSettings s = new WidgetSettings(context, appWidgetId);
        updateWidgetViews(context, views, s, appWidgetId, containsTime);
        try {
            widgetManager.updateAppWidget(appWidgetId, views);
        } catch(RuntimeException e) {
            LogUtils.error(TAG, "", e);
        }
    }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The given IDs are not used: the request covers the whole widget type, and the service
		// then refreshes every placed instance of this provider class.
		super.onUpdate(context, appWidgetManager, appWidgetIds);

        WidgetUpdateService.sendUpdate(context, getWidgetType());
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
	public void onDeleted(Context context, int[] appWidgetIds) {
        // Seconds tracking is dropped first, so that if this was the last per-second widget, the
        // minute alarm is re-armed for the minute widgets still registered. Only after that is
        // this ID's own minute registration removed.
        for (int id : appWidgetIds) {
            stopSecClockUpdate(context, id);
            stopMinClockUpdate(context, id);
        }
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * The leading space is part of the result, and the English locale fixes the AM/PM marker: for
	 * example, 14:05 becomes " 14:05" or " 2:05 PM".
	 */
	public String formatTime(WidgetSettings s, Date date) {
        if (s.is24timeFormat()) {
            return " " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date);
        } else {
            return " " + new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(date);
        }
	}

    /**
     * CLEAR_TOP brings an existing MainAdsActivity forward by closing the activities above it. The
     * extras carry the widget ID, the skin name and the getDefaultSize value, which is -1 unless
     * overridden.
     */
    public void setClickIntent(Context context, RemoteViews rv, int viewIdToUpdate, int appWidgetId) {
        Intent intent = new Intent(context, MainAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("extar_widget_type", getSkin().toString());
        intent.putExtra("extar_widget_color", getDefaultSize());
        // The request code is the widget id, so each widget gets a distinct PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the current values.
        PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(viewIdToUpdate, pi);
    }

    protected int getDefaultSize() {
        return -1;
    }

    /**
     * Overriding method may decide how widget should look
     *
     * @param context context to access resources
     */
    public void updateWidgetViews(Context context, Object rv, WidgetSettings s, int appWidgetId, boolean containsTime) {
        // A live View gets no click intent; only RemoteViews are wired to open the app.
        if (rv instanceof RemoteViews) {
            setClickIntent(context, (RemoteViews) rv, ViewIds.widget_layout, appWidgetId);
        }
    }

    protected abstract SkinType getSkin();

    /**
     * Compares the shorter screen side in raw pixels, not dp, against 600. A 480x800 display gives
     * 480 and counts as small; a 1080x1920 display gives 1080 and does not.
     */
    protected boolean isSmallScreen(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int minSize = Math.min(dm.widthPixels, dm.heightPixels);
        return (minSize < 600) ? true : false;
    }

    public static final String KEY_MIN_WIDGET_REF_COUNT = "key_min_widget_ref_count";
    public static final String KEY_SEC_WIDGET_REF_COUNT = "key_sec_widget_ref_count";

    /**
     * A count key exists only while its count is positive, because removeWidgetRefCount deletes it
     * at zero. Its presence therefore means at least one widget of that rate.
     */
    private static boolean hasSecWidgets(Context context) {
        return getPrefs(context).contains(KEY_SEC_WIDGET_REF_COUNT);
    }

    private static boolean hasMinWidgets(Context context) {
        return getPrefs(context).contains(KEY_MIN_WIDGET_REF_COUNT);
    }

    /**
     * Only a newly registered ID does anything. stopSecClockUpdate then returns true if a
     * per-second alarm still covers updates or has just been replaced by the minute alarm. So the
     * minute alarm is armed here only when no per-second widgets exist.
     */
    public static void scheduleMinClockUpdate(Context context, int appWidgetId) {
        if (addMinWidget(context, appWidgetId)) {
            if (!stopSecClockUpdate(context, appWidgetId)) {
                LogUtils.debug(TAG, "scheduleMinClockUpdate for " + appWidgetId);
                scheduleAlarm(context, 60 * 1000, getMinPendingIntent(context));
            }
        }
    }

    /**
     * Cancels the minute alarm when this ID was the last minute widget, or whenever per-second
     * widgets exist, because the seconds alarm then refreshes everything.
     */
    public static void stopMinClockUpdate(Context context, int appWidgetId) {
        if (removeMinWidget(context, appWidgetId) || hasSecWidgets(context)) {
            LogUtils.debug(TAG, "stopMinClockUpdate for " + appWidgetId);
            cancelAlarm(context, getMinPendingIntent(context));
        }
    }

    /**
     * Registering a new ID also removes its minute registration, then arms the seconds alarm.
     * Re-arming with the same PendingIntent replaces any existing alarm rather than adding a
     * second one.
     */
    public static void scheduleSecClockUpdate(Context context, int appWidgetId) {
        if (addSecWidget(context, appWidgetId)) {
            stopMinClockUpdate(context, appWidgetId);
            LogUtils.debug(TAG, "scheduleSecClockUpdate for " + appWidgetId);
            scheduleAlarm(context, 1000,  getSecPendingIntent(context));
        }
    }

    /**
     * Returns true when per-second refreshes were active for this call. Either this ID was the
     * last one, so the seconds alarm is cancelled and the minute alarm is re-armed if minute
     * widgets remain, or other per-second widgets still exist. An unregistered ID leaves the count
     * untouched.
     */
    public static boolean stopSecClockUpdate(Context context, int appWidgetId) {
        boolean lastSecWidget = removeSecWidget(context, appWidgetId);
        if (lastSecWidget) {
            LogUtils.debug(TAG, "stopSecClockUpdate for " + appWidgetId);
            cancelAlarm(context, getSecPendingIntent(context));
            if (hasMinWidgets(context)) {
                LogUtils.debug(TAG, "scheduleMinClockUpdate");
                scheduleAlarm(context, 60 * 1000, getMinPendingIntent(context));
            }
            return true;
        } else {
            return hasSecWidgets(context);
        }
    }

    /**
     * The first trigger is the next whole multiple of the interval in epoch milliseconds: with now
     * = 125300 and interval 60000, next = 125300 - 5300 + 60000 = 180000. RTC alarms do not wake a
     * sleeping device.
     */
    private static void scheduleAlarm(Context context, int interval, PendingIntent pi) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // calculate the next alarm time
        long next = now - (now % interval) + interval;
        alarmManager.setRepeating(AlarmManager.RTC, next, interval, pi);
    }

    private static void cancelAlarm(Context context, PendingIntent pi) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    /**
     * PendingIntent which updates ALL available widgets.
     *
     * @return pending intent
     */
    private static PendingIntent getMinPendingIntent(Context context) {
        // Both pending intents use request code 0, the same service and the same extra. Their
        // different action strings are what keep them separate PendingIntents, so cancelling one
        // leaves the other armed.
        Intent it = new Intent("com.brivirel.myclock.action.WIDGET_UPDATE_MIN", null, context, WidgetUpdateService.class);
        it.putExtra("extra_widget_type", WidgetType.CLOCK_WIDGET_ALL.toString());
        return PendingIntent.getService(context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * PendingIntent which updates ALL available widgets.
     *
     * @return pending intent
     */
    private static PendingIntent getSecPendingIntent(Context context) {
        Intent it = new Intent("com.brivirel.myclock.action.WIDGET_UPDATE_SEC", null, context, WidgetUpdateService.class);
        it.putExtra("extra_widget_type", WidgetType.CLOCK_WIDGET_ALL.toString());
        return PendingIntent.getService(context, 0, it,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The per-ID flag guards the count: registering the same ID twice increments the count once
     * and returns false the second time.
     */
    private static boolean addMinWidget(Context context, int appWidgetId) {
        boolean wasAdded = false;
        if (addWidgetIdToPrefs(context, "minuties_" + appWidgetId)) {
            addWidgetRefCount(context, KEY_MIN_WIDGET_REF_COUNT);
            wasAdded = true;
        }
        return wasAdded;
    }

    /**
     * Returns true only when the ID was registered and its removal brought the count to zero. An
     * unknown ID returns false and leaves the count alone.
     */
    private static boolean removeMinWidget(Context context, int appWidgetId) {
        boolean lastWidget = false;
        if (removeWidgetIdFromPrefs(context, "minuties_" + appWidgetId)) {
            lastWidget = removeWidgetRefCount(context, KEY_MIN_WIDGET_REF_COUNT);
        }
        return lastWidget;
    }

    private static boolean addSecWidget(Context context, int appWidgetId) {
        boolean wasAdded = false;
        if (addWidgetIdToPrefs(context, "seconds_" + appWidgetId)) {
            addWidgetRefCount(context, KEY_SEC_WIDGET_REF_COUNT);
            wasAdded = true;
        }
        return wasAdded;
    }

    private static boolean removeSecWidget(Context context, int appWidgetId) {
        boolean lastWidget = false;
        if (removeWidgetIdFromPrefs(context, "seconds_" + appWidgetId)) {
            lastWidget = removeWidgetRefCount(context, KEY_SEC_WIDGET_REF_COUNT);
        }
        return lastWidget;
    }

    /**
     * commit writes synchronously, so the flag is stored before the caller changes the count.
     * Returns true only when the key was newly added.
     */
    private static boolean addWidgetIdToPrefs(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        boolean contains = prefs.contains(key);
        if (!contains) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, true);
            edit.commit();
        }
        LogUtils.debug(TAG, "addWidgetIdToPrefs: " + prefs.getAll());
        return !contains;
    }

    private static boolean removeWidgetIdFromPrefs(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        boolean contains = prefs.contains(key);
        if (contains) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.remove(key);
            edit.commit();
        }
        LogUtils.debug(TAG, "removeWidgetIdFromPrefs: " + prefs.getAll());
        return contains;
    }

    /**
     * The first Context's preferences file is cached in a static field; later calls ignore their
     * Context.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * A missing count reads as 0, so the first registration stores 1.
     */
    private static void addWidgetRefCount(Context context, String refCountKey) {
        SharedPreferences prefs = getPrefs(context);
        int refCount = prefs.getInt(refCountKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(refCountKey, refCount + 1);
        edit.commit();
        LogUtils.debug(TAG, "addWidgetRefCount: " + prefs.getAll());
    }

    /**
     * Decrements the ref count and reports whether no widgets of this kind remain
     */
    private static boolean removeWidgetRefCount(Context context, String refCountKey) {
        SharedPreferences prefs = getPrefs(context);
        int refCount = prefs.getInt(refCountKey, 0);
        SharedPreferences.Editor edit = prefs.edit();
        // A count of 1, or a missing key, removes the key and returns true; a count of 3 becomes 2
        // and returns false.
        if (refCount - 1 > 0) {
            edit.putInt(refCountKey, refCount - 1);
        } else {
            edit.remove(refCountKey);
        }
        edit.commit();
        LogUtils.debug(TAG, "removeWidgetRefCount: " + prefs.getAll());
        return !prefs.contains(refCountKey);
    }

    /**
     * Re-arms an alarm from the stored counts alone, without changing any registration. It picks
     * seconds if any per-second widget exists, otherwise minutes if any minute widget exists, and
     * otherwise does nothing.
     */
    public static void rescheduleClockUpdate(Context context) {
        if (hasSecWidgets(context)) {
            scheduleAlarm(context, 1000, getSecPendingIntent(context));
        } else if (hasMinWidgets(context)) {
            scheduleAlarm(context, 60 * 1000, getMinPendingIntent(context));
        }
    }
}
