/*
 * Keeps a ClockTicker running only while the screen is on and sends broadcasts to WidgetReceiver
 * to refresh widgets. register must run first: it reads settings and the active widget list,
 * creates the ticker with the listener given to setListener, and registers a receiver for screen
 * on and off, widget enable and disable, and ACTION_WIDGET_UPDATE. The widgetUpdatePending flag is
 * set by requestWidgetUpdate and cleared when ACTION_WIDGET_UPDATE arrives, so at most one update
 * broadcast is outstanding at a time.
 */
package com.brivirel.myclockfree.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.clock.ClockTicker;
import com.brivirel.myclockfree.listener.SettingsListener;
import com.brivirel.myclockfree.receiver.WidgetReceiver;
import com.brivirel.myclockfree.widget.WidgetInfo;
import com.brivirel.myclockfree.widget.WidgetUpdater;

import java.util.ArrayList;

/**
 * Tracks active widgets and requests widget updates while the screen is on.
 */
public class WidgetUpdateManager {

    public Context context;

    public ArrayList<WidgetInfo> widgets;

    public ClockTicker clock;

    public BroadcastReceiver receiver;

    /**
     * Must be set through setListener before register, because register hands its current value to
     * the ticker.
     */
    public SettingsListener listener;

    public AppSettings settings;

    public Boolean widgetUpdatePending = false;

    public WidgetUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Tells WidgetUpdater about the configuration change, then asks for a refresh. The request is
     * dropped if an earlier one is still pending.
     */
    public void onConfigurationChanged(Configuration conf) {
        WidgetUpdater.onConfigurationChanged();
        requestWidgetUpdate();
    }

    public void register() {

        settings = App.getAppSettingsOrNull();
        // The widget list is read here and again on each hasNoWidgets call.
        widgets = AppSettings.getActiveWidgets(context);

        clock = new ClockTicker();
        clock.addListener(listener);

        receiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When the screen turns on, widgets are refreshed at once, because the ticker was
                // stopped while the screen was off.
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    if (clock != null) {
                        requestWidgetUpdate();
                        clock.start();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (clock != null) {
                        clock.stop();
                    }
                } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)
                        || AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
                    // Enabling or disabling a widget refreshes the cached list.
                    widgets = AppSettings.getActiveWidgets(context);
                }
                else if ("ACTION_WIDGET_UPDATE".equals(action)) {
                    // Clears the pending flag so the next requestWidgetUpdate can send again.
                    widgetUpdatePending = false;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        filter.addAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        filter.addAction("ACTION_WIDGET_UPDATE");

        // Screen on and off broadcasts reach only receivers registered in code, which is why the
        // receiver is registered here.
        context.registerReceiver(receiver, filter);

    }

    /**
     * Valid only after register, because clock and receiver are created there.
     */
    public void unregister() {
        clock.stop();
        context.unregisterReceiver(receiver);
    }

    public void onScreenOff() {
        clock.stop();
        // The ticker is stopped around the garbage collection request and restarted only if the
        // screen is on.
        System.gc();
        if (settings.isScreenOn()) {
            clock.start();
        }
    }

    public void onServiceStart(Intent intent, int flags, int startId) {
        // The parameters are unused. The ticker starts only when settings report that the screen
        // is on.
        if (settings.isScreenOn()) {
            clock.start();
        }
    }

    public boolean hasNoWidgets() {
        // Read afresh: widget enable/disable broadcasts go only to the declared widget providers.
        widgets = AppSettings.getActiveWidgets(context);
        return (widgets.size() == 0);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    public Boolean isWidgetUpdatePending() {
        return widgetUpdatePending;
    }

    /**
     * For example, two calls made before ACTION_WIDGET_UPDATE arrives send a single broadcast, and
     * the second call returns at once.
     */
    public void requestWidgetUpdate() {
        // skip while a previous update request is still pending
        if (widgetUpdatePending) {
            return;
        }
        widgetUpdatePending = true;
        // An explicit intent, so only WidgetReceiver gets it.
        Intent intent = new Intent(context, WidgetReceiver.class);
        context.sendBroadcast(intent);
    }

}
