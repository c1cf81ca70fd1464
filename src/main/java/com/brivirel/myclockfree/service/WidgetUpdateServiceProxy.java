/*
 * Keeps home-screen widgets redrawn on each minute tick from a TimeTicker, on screen-on, on
 * configuration changes and on settings, theme or format events from EventBus. start2 creates the
 * ticker, handler and screen receiver, so it must run before stop, handleStartCommand or refresh.
 * Screen-off stops the ticker, and screen-on clears the renderer cache, redraws and restarts the
 * ticker when widget updates are enabled. updateWidgets draws every widget type that has placed
 * instances on a background thread, and the updating flag, cleared through the handler, drops
 * requests while a pass runs.
 */
package com.brivirel.myclockfree.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.events.FormatChangedEvent;
import com.brivirel.myclockfree.events.SettingsChangedEvent;
import com.brivirel.myclockfree.events.ThemeChangedEvent;
import com.brivirel.myclockfree.ticker.TimeTicker;
import com.brivirel.myclockfree.time.TimeChangeListener;
import com.brivirel.myclockfree.widget.WidgetRenderer;
import com.brivirel.myclockfree.widget.WidgetType;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

public class WidgetUpdateServiceProxy {

	private TimeTicker timeTicker;
	private AppWidgetManager appWidgetManager;
	private Context context;
	private BroadcastReceiver screenReceiver;
	private Handler handler;
	/**
	 * Set on the calling thread by updateWidgets and cleared on the handler's thread once a pass
	 * finishes.
	 */
	private Boolean updating = false;
	/**
	 * Checked by updateWidget before each widget type, so a stop also cuts short a pass already
	 * running.
	 */
	private Boolean stopped = false;
	private TimeChangeListener listener;

	public WidgetUpdateServiceProxy(Context ctx) {
		this.context = ctx;
		listener = new TimeChangeListener() {
			@Override
			public void onDateChanged(Time time) {
			}

			@Override
			public void onHourChanged(Time time) {
			}

			@Override
			public void onMinuteChanged(Time time) {
				updateWidgets();
			}

			@Override
			public void onSecondChanged(Time time) {
			}
		};
	}

	/**
	 * Only takes effect if called before start2, which hands the current listener to the new
	 * ticker.
	 */
	public void setListener(TimeChangeListener listener) {
		this.listener = listener;
	}

	public void start2() {

		stopped = false;
		appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		timeTicker = new TimeTicker();
		timeTicker.setListener(listener);

		screenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					if (timeTicker != null) {
						// The cache is cleared before redrawing so the first frame after the
						// screen wakes is rebuilt, not reused.
						WidgetRenderer.resetCache();
						updateWidgets();
						if (AppSettings.getInstance().isWidgetUpdatesEnabled()) {
							timeTicker.start();
						}
					}
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if (timeTicker != null) {
						timeTicker.stop();
					}
				}
			}
		};

		// Signalled by the update thread once all widgets have been redrawn
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updating = false;
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, filter);

		EventBus.getDefault().register(this);
	}

	public void stop() {
		// Set first so a running update thread skips its remaining widget types.
		stopped = true;
		handler.removeCallbacksAndMessages(WidgetUpdateServiceProxy.class);
		timeTicker.stop();
		context.unregisterReceiver(screenReceiver);
		EventBus.getDefault().unregister(this);
	}

	public void handleStartCommand(Intent intent, int flags, int startId) {
		if (AppSettings.getInstance().isWidgetUpdatesEnabled()) {
			timeTicker.start();
		}
		stopped = false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		WidgetRenderer.reloadConfiguration();
		WidgetRenderer.resetCache();
		updateWidgets();
	}

	@Keep
	public void onEvent(SettingsChangedEvent ev) {
		WidgetRenderer.resetCache();
		updateWidgets();
	}

	@Keep
	public void onEvent(ThemeChangedEvent ev) {
		WidgetRenderer.resetCache();
		updateWidgets();
	}

	@Keep
	public void onEvent(FormatChangedEvent ev) {
		WidgetRenderer.resetCache();
		updateWidgets();
	}

	public void updateWidgets() {
		// A request during a pass is dropped, not queued; a theme change mid-pass shows only at
		// the next trigger.
		if (updating) {
			return;
		}

		// The active list is built on the calling thread before the worker starts.
		final ArrayList<WidgetType> activeWidgets = getActiveWidgets();
		updating = true;

		new Thread( () -> {

			long t0 = System.currentTimeMillis();
			for (int i = 0; i < activeWidgets.size(); i++) {
				updateWidget(activeWidgets.get(i));
			}
			long dt = System.currentTimeMillis() - t0;
			// For example, a pass that took 1200 ms is logged, one of 999 ms is not.
			if (dt >= 1000) {
				Timber.d("WIDGET_SERVICE TIME FAIL: " + dt + "ms");
			}
			// Sent only after all types are drawn, so updating stays true for the whole pass.
			handler.sendEmptyMessage(0);
		}).start();
	}

	public boolean hasNoWidgets() {
		return getActiveWidgets().size() == 0;
	}

	public Boolean isUpdating() {
		return updating;
	}

	public ArrayList<WidgetType> getActiveWidgets() {
		ArrayList<WidgetType> widgets = new ArrayList<WidgetType>();
		for (WidgetType widget : WidgetType.values()) {
			ComponentName name = new ComponentName(context.getApplicationContext(), (Class<?>) widget.getProviderClass());

			int[] ids = appWidgetManager.getAppWidgetIds(name);
			// A type counts as active when at least one instance of it is placed.
			if (ids.length > 0) {
				widgets.add(widget);
			}
		}
		return widgets;
	}

	public void updateWidget(WidgetType widget) {
		if (stopped) {
			Timber.d("WIDGET_SERVICE STOP!!!");
			return;
		}

		ComponentName name = new ComponentName(context.getApplicationContext(), (Class<?>) widget.getProviderClass());
		int[] ids = appWidgetManager.getAppWidgetIds(name);
		if (ids.length == 0) {
			return;
		}

		// One RemoteViews is shared by every instance of this type.
		RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), widget.getLayoutId());
		for (int i = 0; i < ids.length; i++) {
			try {
				// A new provider is built for each widget id; if building or rendering throws, the
				// trace is printed and the loop goes on to the next id.
				WidgetRenderer render = (WidgetRenderer) widget.getProviderClass().getConstructor().newInstance();
				render.render(context.getApplicationContext(), ids[i], appWidgetManager, views);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Needs start2 to have run first, since it uses the ticker that start2 creates.
	 */
	public void refresh() {
		timeTicker.stop();
		System.gc();
		timeTicker.start();
	}

}
