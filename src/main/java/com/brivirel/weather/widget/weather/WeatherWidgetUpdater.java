/*
 * Sends an update broadcast to each widget provider of this app that has widgets placed, so those
 * widgets redraw.
 */
package com.brivirel.weather.widget.weather;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.brivirel.weather.WeatherLib;

/**
 * Has every home-screen widget of the app drawn again, for example after a unit change.
 */
public class WeatherWidgetUpdater {

    public static void update() {
        final Context context = WeatherLib.getAppContext();
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Ids are fetched for every installed provider, including other apps' providers,
            // before the package test.
            final int[] ids = manager.getAppWidgetIds(info.provider);
            // Providers of other packages and providers with no placed widgets are skipped. Each
            // broadcast is addressed to its provider component and carries all of that provider's
            // widget ids.
            if (info.provider.getPackageName().equals(context.getPackageName()) && ids.length > 0) {
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }
}
