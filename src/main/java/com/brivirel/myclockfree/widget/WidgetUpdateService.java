/*
 * Background worker that refreshes home-screen clock widgets. sendUpdate and updateAll start this
 * service with an intent carrying a widget type name. onHandleIntent runs on the IntentService
 * worker thread and maps that type to one or more provider classes. It creates each provider by
 * reflection and, for every placed widget of that provider, has it render into RemoteViews and
 * push them to AppWidgetManager.
 */
package com.brivirel.myclockfree.widget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.widget.clock.BaseClockWidgetProvider;

public class WidgetUpdateService extends IntentService {

    private static final String TAG = WidgetUpdateService.class.getSimpleName();

    public WidgetUpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent it) {
        WidgetType t = WidgetType.fromString(it.getStringExtra("extra_widget_type"));
        Class[] clazz = null;
        switch (t) {
            case CLOCK_WIDGET_ALL: {
                // CLOCK_WIDGET_ALL expands to the provider of every type returned by
                // workingValues; any other type yields a single provider.
                WidgetType[] types = WidgetType.workingValues();
                clazz = new Class[types.length];
                for (int i = 0; i < types.length; i++)
                    clazz[i] = types[i].getWidgetProviderClass();
                break;
            }
            default: {
                clazz = new Class[] {t.getWidgetProviderClass()};
                break;
            }
        }
        startWidgetUpdates(clazz);
    }

    /**
     * newInstance needs an accessible no-argument constructor. If one class fails, the exception
     * ends the loop and the later classes in the array are not updated.
     */
    private void startWidgetUpdates(Class<? extends BaseClockWidgetProvider>[] clazz) {
        try {
            for (Class<? extends BaseClockWidgetProvider> c : clazz) {
                updateWidget(c.newInstance());
            }
        } catch (InstantiationException e) {
            LogUtils.error(TAG, e);
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * One RemoteViews, built from the provider type's layout, is reused for every widget ID of
     * that provider, and each ID is passed with containsTime false. A RuntimeException is logged
     * and skips the remaining IDs of this provider only.
     */
    protected void updateWidget(BaseClockWidgetProvider provider) {
        AppWidgetManager awm = AppWidgetManager.getInstance(this);
        ComponentName cn = new ComponentName(this, provider.getClass());
        try {
            int[] ids = awm.getAppWidgetIds(cn);
            RemoteViews views = new RemoteViews(getPackageName(), provider.getWidgetType().getLayoutID());
            for (int id : ids) {
                getSharedPreferences(BaseClockWidgetProvider.PREFS_NAME, MODE_PRIVATE);
                LogUtils.error(TAG, "updateWidget(): " + provider.getWidgetType() + "("+id+")");
                provider.updateWidget(this, views, awm, id, false);
            }
        } catch(RuntimeException e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void updateAll(Context context) {
        sendUpdate(context, WidgetType.CLOCK_WIDGET_ALL);
    }

    /**
     * The extra key and the type string must match what onHandleIntent reads back with
     * WidgetType.fromString.
     */
    public static void sendUpdate(Context context, WidgetType type) {
        //initialize update intent
        Intent intent = new Intent("com.brivirel.myclock.action.WIDGET_UPDATE", null, context, WidgetUpdateService.class);
        intent.putExtra("extra_widget_type", type.toString());
        context.startService(intent);
    }

}
