/*
 * Keeps the digital clock widgets redrawn about once a second while the screen is on.
 * onStartCommand creates a Handler and posts UpdateRunnable, which calls updateAllWidgets and
 * reposts itself after 1000 ms for as long as the handler is non-null; onDestroy clears the
 * handler to end the loop. ScreenStateReceiver, registered in onCreate, toggles the static
 * updatesEnabled flag. updateAllWidgets builds each provider class by reflection, and
 * updateWidgets redraws every placed widget id of that class. The static refreshPending flag
 * decides whether a pass runs with updating set.
 */
package com.brivirel.myclockfree.widget.clock.digital;

import android.app.ActivityManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.widget.WidgetType;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;
import com.brivirel.myclockfree.widget.clock.digital.multicolor.DigitalClockMultiWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.red.DigitalClockRedWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.red.DigitalClockRedWidgetResizeable;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.white.DigitalClockWhiteWidgetResizeable;

public class WidgetUpdateService extends Service {
    private static final String TAG = WidgetUpdateService.class.getSimpleName();

    Handler handler;
    /**
     * Static, so it outlives any one service instance; screen-off clears it, while screen-on and a
     * fresh start set it.
     */
    protected static boolean updatesEnabled = true;

    BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    Runnable updateTask = new UpdateRunnable(this);
    /**
     * True only for a pass that consumed a refresh request; each provider receives it as
     * isRefresh.
     */
    private boolean updating = false;
    private static boolean refreshPending = false;
    private long lastUpdateTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Screen on/off broadcasts reach only receivers registered at run time, so the receiver is
        // registered here and unregistered in onDestroy.
        registerReceiver(screenReceiver, filter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        if (handler != null) {
            // Clearing the handler is what ends the loop, because UpdateRunnable reposts only
            // while the handler is non-null.
            handler.removeCallbacks(updateTask);
            handler = null;
        }
        super.onDestroy();
    }

    public static void requestRefresh() {
        refreshPending = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start builds a new Handler. UpdateRunnable removes its pending posts from the
        // current handler before reposting there, so an older loop folds into this one after its
        // next tick.
        handler = new Handler();
        refreshPending = true;
        handler.postDelayed(updateTask, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    final void updateAllWidgets() {
        // A pass that starts less than 100 ms after the previous one is skipped whole; a pending
        // refresh then waits for the next tick, because refreshPending is only cleared inside this
        // block.
        if (updatesEnabled && System.currentTimeMillis() - lastUpdateTime >= 100) {
            try {
                if (refreshPending) {
                    refreshPending = false;
                    updating = true;
                }

                // New provider objects are built by reflection on every pass, so each class needs
                // an accessible no-argument constructor, and its constructor work repeats each
                // second.
                updateWidgets((DigitalClockMultiWidget4x2) DigitalClockMultiWidget4x2.class.newInstance());
                updateWidgets((DigitalClockWidget2x1) DigitalClockWidget2x1.class.newInstance());
                updateWidgets((DigitalClockWidget2x2) DigitalClockWidget2x2.class.newInstance());
                updateWidgets((DigitalClockWidget4x2) DigitalClockWidget4x2.class.newInstance());
                updateWidgets((DigitalClockWhiteWidget4x2) DigitalClockWhiteWidget4x2.class.newInstance());
                updateWidgets((DigitalClockWidget4x3) DigitalClockWidget4x3.class.newInstance());
                updateWidgets((DigitalClockWhiteWidgetResizeable) DigitalClockWhiteWidgetResizeable.class.newInstance());
                updateWidgets((DigitalClockRedWidget4x2) DigitalClockRedWidget4x2.class.newInstance());
                updateWidgets((DigitalClockRedWidgetResizeable) DigitalClockRedWidgetResizeable.class.newInstance());

                updating = false;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            lastUpdateTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        refreshPending = true;

        int current = getResources().getConfiguration().orientation;
        if (newConfig.orientation != current) {

        }
    }

    private void updateWidgets(BaseClockWidgetProvider widget) {
        if (updatesEnabled) {
            // Only ids bound to this exact provider class are returned, which is why subclasses
            // such as DigitalClockWidget4x3 are listed separately above.
            ComponentName cn = new ComponentName(this, widget.getClass());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            try {
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);

                for (int appWidgetId : appWidgetIds) {
                    // Each widget id gets its own RemoteViews built from the type's layout. A
                    // failure for one id is printed and the loop moves on, while a
                    // RuntimeException from the id lookup skips the whole class.
                    RemoteViews views = new RemoteViews(getPackageName(), widget.getWidgetType().getLayoutID());
                    try {
                        System.gc();
                        widget.updateWidget(getApplicationContext(), views, appWidgetManager, appWidgetId, updating);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Starts the service for all clock widgets.
     *
     * @param context
     */
    public static void startAllUpdates(Context context) {
        startUpdatesFor(context, WidgetType.CLOCK_WIDGET_ALL);
    }

    /**
     * Starts the service with the given widget type unless it is already running.
     *
     * @param context
     * @param type
     */
    public static void startUpdatesFor(Context context, WidgetType type) {
        Intent intent = new Intent("com.brivirel.myclock.action.WIDGET_UPDATE", null, context, WidgetUpdateService.class);
        intent.putExtra("extra_widget_type", type.toString());
        // When the service is already running, nothing is sent and updatesEnabled is left as it
        // is.
        if (!isServiceRunning(WidgetUpdateService.class, context)) {
            context.startService(intent);
            WidgetUpdateService.updatesEnabled = true;
        }
    }

    /** Redraws the widgets, then again a second later while the service has a handler. */
    static class UpdateRunnable implements Runnable {
        private final WidgetUpdateService service;

        UpdateRunnable(WidgetUpdateService service) {
            this.service = service;
        }

        @Override
        public void run() {
            service.updateAllWidgets();
            if (service.handler != null) {
                // Removing first keeps at most one pending copy on the current handler, even when
                // a screen-on post ran in between.
                service.handler.removeCallbacks(this);
                service.handler.postDelayed(this, 1000);
            }
        }
    }

    /** Stops the redraws while the screen is off; a screen-on redraws everything at once. */
    static class ScreenStateReceiver extends BroadcastReceiver {
        private final WidgetUpdateService service;

        ScreenStateReceiver(WidgetUpdateService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, here SCREEN_OFF, disables drawing; the one-second loop keeps
            // ticking, but each pass returns without doing any work.
            updatesEnabled = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            if (updatesEnabled && service.handler != null) {
                // The immediate post can still fall inside the 100 ms gap, and in that case the
                // refresh happens on the next tick.
                requestRefresh();
                service.handler.post(service.updateTask);
            }
        }
    }

    private static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Matches by class name against each running service that the ActivityManager reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
