/*
 * Android application object that, once the platform SDK has started, sets up logging, a crash
 * filter, billing, remote configuration, the database, two default alarms, a wake lock, helpers
 * and background services, and exposes them through a static singleton. onCreate publishes the
 * singleton and builds settings before calling super, and onSdkStarted then runs the remaining
 * setup in a fixed order. Billing callbacks and session events flow back in: purchase updates
 * store the purchased flag in settings and post a premium-changed event, a session start refetches
 * remote config, and a session end logs its length. The static OrNull accessors return null while
 * the singleton is unset, which includes after onTerminate clears it.
 */
package com.brivirel.myclockfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brivirel.android.billing.abstraction.Purchase2;
import com.brivirel.android.module.ModuleInitializer;
import com.brivirel.android.PlatformApplication;
import com.brivirel.android.web.help.HelpConfig;
import com.brivirel.android.web.help.HelpScriptInterface;
import com.brivirel.android.web.help.HelpManager;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.am3g.InAppLauncher;
import com.brivirel.myclockfree.config.AppConfig;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.DatabaseHelper;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.events.PremiumChangedEvent;
import com.brivirel.myclockfree.monetization.history.PurchaseTracker;
import com.brivirel.myclockfree.notification.NotificationHelper;
import com.brivirel.myclockfree.remote.RemoteConfigUpdater;
import com.brivirel.myclockfree.service.RefreshWeatherService;
import com.brivirel.myclockfree.service.ServiceManager;
import com.brivirel.myclockfree.utils.AppEnvironment;
import com.brivirel.myclockfree.utils.AppLogger;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfree.utils.DataHelper;
import com.brivirel.myclockfree.utils.DeviceUtils;
import com.brivirel.myclockfree.utils.Initializer;
import com.brivirel.myclockfree.utils.AlarmNotifier;
import com.brivirel.myclockfree.utils.ConfigHelper;
import com.brivirel.myclockfree.xternal.ExtensionManager;
import com.google.android.gms.tasks.Task;

import io.reactivex.disposables.CompositeDisposable;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

/**
 * Application object for the clock. The setup steps live in onSdkStarted(); onCreate only registers the
 * process lifecycle observer and publishes the singleton before calling super.
 */
public class App extends PlatformApplication implements LifecycleObserver
{
	/**
	 * Set in onCreate before super.onCreate and cleared in onTerminate; getInstance and every
	 * static OrNull accessor read it.
	 */
	public static App m_singleton;
	/**
	 * Wall-clock millis of the last session start, static and so shared across the process; it
	 * stays 0 until the first start event.
	 */
	public static long lastRefreshTime;
	/**
	 * Created in onSdkStarted; acquireWakeLock and releaseWakeLock do nothing while it is null.
	 */
	public PowerManager.WakeLock m_wakeLock;
	/**
	 * Built by initBilling and released in onTerminate; getBillingClient returns null until then.
	 */
	public com.brivirel.billing.client.billing.BillingClient m_billingClient;
	/**
	 * Assigned in onSdkStarted before subscribeSessionEvents, so a session-start event can already
	 * fetch through it.
	 */
	public com.google.firebase.remoteconfig.FirebaseRemoteConfig firebaseRemoteConfig;
	public ServiceManager serviceManager;
	public DatabaseHelper database;
	public NotificationHelper notificationHelper;
	public DataHelper dataHelper;
	/**
	 * Created in onCreate before super.onCreate, so the billing listener, isPremium and
	 * createDefaultAlarms can all read it.
	 */
	public AppSettings settings;
	public AlarmNotifier sessionHelper;
	public final ConfigHelper configHelper = new ConfigHelper();

	/**
	 * Starts true and is overwritten in onSdkStarted with the result of DeviceUtils.isReady.
	 */
	public boolean isInitialized = true;
	public final CompositeDisposable disposables = new CompositeDisposable();
	public AppUtils appUtils = new AppUtils();
	/**
	 * Driven by the process lifecycle: ON_START sets it true, ON_STOP sets it false.
	 */
	public boolean isInForeground = false;
	/**
	 * Logged alongside every billing error reported by the listener.
	 */
	public String billingKey;

	/**
	 * Receives billing-client callbacks and reads settings and isPremium, so it depends on
	 * onCreate having built settings before initBilling creates the client.
	 */
	public final com.brivirel.billing.client.billing.BillingClient.Listener billingListener = new com.brivirel.billing.client.billing.BillingClient.Listener()
	{
		@Override
		public void onConnected()
		{
			// The change source is Flavor.SOURCE only when already premium and null otherwise; the
			// event posted afterwards carries the current premium state either way.
			notifyPremiumChanged(isPremium() ? Flavor.SOURCE : null);
		}

		@Override
		public void onError(int responseCode, Throwable e)
		{
			// A null throwable yields an empty message, so response code 7 with no exception logs
			// as "7 " with a trailing space.
			String billingMsgStr = e != null ? e.getMessage() : "";
			String errorString = responseCode + " " + billingMsgStr;
			AppLogger.logError(Flavor.SOURCE, billingKey, "Inapp", errorString);
		}

		@Override
		public void onPurchaseUpdated(@NonNull Purchase2 status, boolean isActiveForWearDevice)
		{
			// Any state other than PURCHASED stores false, so the flag follows the latest update
			// instead of only ever turning on.
			settings.setInAppPurchased(status.getPurchaseState() == Purchase2.PurchaseState.PURCHASED);
			// The product id becomes the source handed to onPurchaseChanged.
			notifyPremiumChanged(status.getSku());
		}
	};

	/**
	 * Captures the previous default handler and the calling thread's id, which
	 * handleUncaughtException treats as the main thread; whatever the filter does not swallow is
	 * forwarded to that previous handler.
	 */
	public final void installCrashHandler()
	{
		final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		final long mainThreadId = Thread.currentThread().getId();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handleUncaughtException(mainThreadId, defaultUncaughtExceptionHandler, t, e));
	}

	public final void initBilling()
	{
		// The listener is registered at construction; the purchase tracker below becomes a second
		// listener on the same client.
		m_billingClient = new com.brivirel.billing.client.billing.BillingClient(getApplicationContext(), billingListener);
		// The purchase tracker hears the client too and reads the purchase history through it.
		final PurchaseTracker purchaseTracker = KoinJavaComponent.get(PurchaseTracker.class);
		purchaseTracker.setBillingClient(m_billingClient);
		m_billingClient.addListener(purchaseTracker);
	}

	/**
	 * Seeds two disabled alarms once, and only when AppEnvironment reports enabled; the settings
	 * flag is written only after both saves, so a failure before that leaves it false and the next
	 * start tries again.
	 */
	public final void createDefaultAlarms()
	{
		if (AppEnvironment.getInstance().isEnabled())
		{
			boolean defaultAlarmsCreated = settings.isDefaultAlarmsSet();
			if (!defaultAlarmsCreated)
			{
				// The first alarm uses ringtone 7 and duration 30; the second matches it except
				// for ringtone 8 and duration 0.
				final AlarmBase.Builder defaultAlarm1 = AlarmBase
						.builder()
						.setId(0)
						.setEnabled(false)
						.setLabel(null)
						.setType(1)
						.setVolume(100)
						.setVibrate(false)
						.setTime(0L)
						.setDismissType(DismissAlarmType.STANDARD.index)
						.setSnooze(true)
						.setPreAlarm(false)
						.setSnoozeMinutes(15)
						.setSilent(false)
						.setName(Flavor.DEFAULT_ALARM_NAME)
						.setRingtoneId(7)
						.setDuration(30);

				final AlarmBase alarm1 = defaultAlarm1.build();
				// The next time is set on the built object rather than through the builder, before
				// saving.
				alarm1.setNextTime(0L);
				alarm1.save();

				final AlarmBase alarm2 = AlarmBase
						.builder()
						.setId(0)
						.setEnabled(false)
						.setLabel(null)
						.setType(1)
						.setVolume(100)
						.setVibrate(false)
						.setTime(0L)
						.setDismissType(DismissAlarmType.STANDARD.index)
						.setSnooze(true)
						.setPreAlarm(false)
						.setSnoozeMinutes(15)
						.setSilent(false)
						.setName(Flavor.DEFAULT_ALARM_NAME)
						.setRingtoneId(8)
						.setDuration(0)
						.build();

				alarm2.setNextTime(0L);
				alarm2.save();

				settings.setDefaultAlarmsSet(true);
			}
		}
	}

	/**
	 * Builds a help configuration from the app name, the region supplied by AppConfig and a script
	 * interface created under the name AndroidFunction, then hands it to the HelpManager
	 * singleton.
	 */
	public void initWebHelp()
	{
		String appName = getString(R.string.app_name);
		String appInfo = appName + " for Android";
		String appVersion = appName + " for Android";
		AppConfig config = AppConfig.forContext(this);

		HelpScriptInterface zendeskWebSender = new HelpScriptInterface(this.getApplicationContext(),"AndroidFunction");
		HelpManager.INSTANCE.updateConfiguration(new HelpConfig(appInfo, appVersion, config.getRegion(), zendeskWebSender));
	}

	public void initUtils()
	{
		Initializer.getInstance().init(this);
	}

	/**
	 * Runs first in onSdkStarted, so Timber output from every later setup step reaches the file
	 * tree writing log.txt.
	 */
	public final void initLogging()
	{
		Timber.plant(new com.brivirel.android.analytics.FileLoggingTree(getApplicationContext(), false, false, "log.txt"));
	}

	/**
	 * Empty hook called during onSdkStarted, after the default alarms are created and before the
	 * weather library starts.
	 */
	public final void initOptional()
	{

	}

	/**
	 * Empty hook called as the very last step of onSdkStarted.
	 */
	public void onPostInit()
	{
	}

	/**
	 * Empty hook called first in onTerminate, while disposables, billing, database and
	 * notifications are still alive.
	 */
	public void onPreTerminate()
	{
	}

	public static boolean hasPermission(String permission)
	{
		// Uses the singleton's application context, so the check depends on onCreate having run.
		Context context = App.getAppContextOrNull();
		int result = ContextCompat.checkSelfPermission(context, permission);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Subscribe to session events
	 */
	public void subscribeSessionEvents()
	{
		// Kept in disposables so onTerminate can dispose the subscription; each emitted state code
		// is passed to onSessionEvent.
		disposables.add(com.brivirel.android.sessiontracker.SessionTracker.getInstance().getSessionStates().subscribe(this::onSessionEvent));
	}

	/**
	 * Handle session events
	 *
	 * @param event session event code (101 on session start, 202 on session end)
	 */
	private void onSessionEvent(Integer event) throws Exception
	{
		// Codes other than 101 and 202 fall through and are ignored.
		switch (event)
		{
			case 101:
				fetchRemoteConfig();
				// Recorded on start so the 202 branch can measure how long the session lasted.
				lastRefreshTime = System.currentTimeMillis();
				ModuleInitializer liveDataModuleInitializer = com.brivirel.android.module.ModuleType.Analytics.getModuleInitializer();
				// Only an analytics module initializer of the AnalyticsApi type gets the track id;
				// any other initializer is skipped.
				if (liveDataModuleInitializer instanceof com.brivirel.android.ext.AnalyticsApi)
				{
					com.brivirel.android.ext.AnalyticsApi ldModuleInitializer = (com.brivirel.android.ext.AnalyticsApi) liveDataModuleInitializer;
					ldModuleInitializer.setLdTrackId("DEFAULT");
				}
				break;
			case 202:
				long delta = System.currentTimeMillis() - lastRefreshTime;
				// Integer division floors: 9 min 59 s gives 9 and is not logged, while 10 min 30 s
				// gives 10 and is logged.
				long minutes = delta / (1000 * 60);
				if (minutes >= 10)
				{
					AppLogger.logSessionDuration(minutes);
				}
				break;
		}
	}

	/**
	 * Swallows the "Results have already been set" crash raised from Play Services
	 * code on background threads; everything else goes to the previous handler.
	 */
	public static void handleUncaughtException(long mainThreadId, Thread.UncaughtExceptionHandler defaultHandler, Thread t, Throwable e)
	{
		// Only throwables raised on threads other than the captured main thread are candidates for
		// swallowing; main-thread crashes always go to the previous handler.
		if (e != null && t.getId() != mainThreadId)
		{
			final StackTraceElement[] trace = e.getStackTrace();
			// Every condition must hold: a non-empty trace whose top frame mentions the gms
			// package and a non-null message containing the exact phrase; anything else falls
			// through.
			if (trace != null && trace.length > 0 && trace[0].toString().contains("com.google.android.gms") && e.getMessage() != null && e.getMessage().contains("Results have already been set"))
			{
				return;
			}
		}

		defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Compares the freshly activated values against the snapshots taken before fetching; of these,
	 * only a changed app_configuration string leads to RemoteConfigUpdater.apply.
	 */
	private void onAppConfigLoaded(final String configBadgesBannerwall, final String configBannerwallPackages, final String configAppConfig, final String configAdvertiserConfig, final Task<?> task)
	{
		final String newBadgesBannerwall = firebaseRemoteConfig.getString("badges_bannerwall");
		if (configBadgesBannerwall.equals(newBadgesBannerwall))
		{
			final String newBannerwallPackages = firebaseRemoteConfig.getString("bannerwall_packages");
			if (configBannerwallPackages.equals(newBannerwallPackages))
			{
			}
		}

		if (!configAppConfig.equals(firebaseRemoteConfig.getString("app_configuration")))
		{
			RemoteConfigUpdater.apply();
		}

		final String newAdvertiserConfig = firebaseRemoteConfig.getString("advertiser_config");
		if (configAdvertiserConfig.equals(newAdvertiserConfig))
		{
		}
	}

	private void onFetchComplete(String configBadgesBannerwall, String configBannerwallPackages, String configAppConfig, String configAdvertiserConfig, Task<?> task)
	{
		// A failed fetch ends the chain, so activation and comparison run only after a successful
		// fetch.
		if (task.isSuccessful())
		{
			// The comparison waits for activation to complete, because getString returns fetched
			// values only once they are activated.
			firebaseRemoteConfig.activate().addOnCompleteListener(
					t -> onAppConfigLoaded(configBadgesBannerwall, configBannerwallPackages, configAppConfig, configAdvertiserConfig, t)
			);
		}
	}

	/**
	 * Fetch firebase remote configuration
	 */
	public final void fetchRemoteConfig()
	{
		// Snapshots the four values before fetching so the completion chain can tell which ones
		// changed.
		final String key = "badges_bannerwall";
		final String configBadgesBannerwall = firebaseRemoteConfig.getString(key);
		final String configBannerwallPackages = firebaseRemoteConfig.getString("bannerwall_packages");
		final String configAppConfig = firebaseRemoteConfig.getString("app_configuration");
		final String configAdvertiserConfig = firebaseRemoteConfig.getString("advertiser_config");
		firebaseRemoteConfig.fetch().addOnCompleteListener(t -> onFetchComplete(configBadgesBannerwall, configBannerwallPackages, configAppConfig, configAdvertiserConfig, t));
	}

	@Override
	public void onCreate()
	{
		// Registering with the process lifecycle is what drives isInForeground through the
		// annotated start and stop handlers.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
		// Published before super.onCreate so anything the base class triggers can already reach
		// the static accessors.
		m_singleton = this;
		// Settings come first: the SDK start in super.onCreate() reads the premium state through
		// PlatformConfig, and the billing listener and createDefaultAlarms read them as well.
		settings = new AppSettings(getApplicationContext());
		super.onCreate();
	}

	@Override
	public void onSdkStarted()
	{
		initLogging();
		installCrashHandler();
		AppStartup.INSTANCE.init(this);
		initBilling();
		// Must come before subscribeSessionEvents, since a session-start event calls
		// fetchRemoteConfig on this field.
		firebaseRemoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
		subscribeSessionEvents();
		database = new DatabaseHelper(getApplicationContext());
		createDefaultAlarms();
		initOptional();
		com.brivirel.weather.WeatherLib.init(this, getResources().getString(R.string.weather_live_sdk_key));
		// full wake lock that also turns the screen on
		m_wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(268435482, "TempWakeLock");
		InAppLauncher.registerInAppHandler();
		notificationHelper = new NotificationHelper(getApplicationContext());
		sessionHelper = new AlarmNotifier(getApplicationContext());
		dataHelper = new DataHelper(getApplicationContext());
		// Scheduled only after the database, default alarms and helpers exist.
		AlarmScheduler.getInstance().scheduleNextAlarm();
		try
		{
			// A failing extension is printed and skipped so that the rest of setup still runs.
			ExtensionManager.onApplicationCreate(this);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		AppEnvironment.getInstance();
		isInitialized = DeviceUtils.isReady(this);
		ServiceManager manager = ServiceManager.Companion.getInstance();
		serviceManager = manager;
		// With no ServiceManager instance, job registration and service start are both skipped and
		// the field stays null.
		if (manager != null)
		{
			manager.registerJobs(this);
			serviceManager.start(this);
		}
		initWebHelp();
		initUtils();
		onPostInit();
	}

	public final AppSettings getSettings()
	{
		return settings;
	}

	public boolean isInitialized()
	{
		return isInitialized;
	}

	public AppUtils getAppUtils()
	{
		return appUtils;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onAppBackgrounded()
	{
		isInForeground = false;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onAppForegrounded()
	{
		isInForeground = true;
	}

	public boolean isInForeground()
	{
		return isInForeground;
	}

	/**
	 * Market links carry the upsell referrer; nothing in this build turns it off.
	 */
	public boolean isReferrerDisabled()
	{
		return false;
	}

	/**
	 * Basic flavor is always premium, while pro flavor is premium when purchased or while a trial
	 * is active; for example, pro with no purchase but an active trial gives true, and any other
	 * flavor gives false.
	 */
	public boolean isPremium()
	{
		return Flavor.isBasic()
				|| (Flavor.isPro() && getSettings().isInAppPurchased())
				|| (Flavor.isPro() && settings.isTrialActive());
	}

	public void sendRefreshHeroBroadcast()
	{
		// Sent as an implicit broadcast with no extras, so receivers match on the action string
		// alone.
		final Intent intent = new Intent("com.brivirel.myclock.REFRESH_HERO");
		sendBroadcast(intent);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate()
	{
		onPreTerminate();

		disposables.dispose();

		if (m_billingClient != null) m_billingClient.release();

		if (database != null) database.close();
		if (settings != null) settings.unregisterSettingsObserver();

		if (notificationHelper != null)
		{
			notificationHelper.cancelAllNotifications();
		}

		// Cleared before unregistering from the event bus, so the static OrNull accessors already
		// return null during that call.
		m_singleton = null;

		if (serviceManager != null) serviceManager.unregisterEventBus(this);

		super.onTerminate();
	}

	public void onPurchaseChanged(@Nullable String source)
	{
	}

	public void notifyPremiumChanged(@Nullable String source)
	{
		// The hook gets the source first; the posted event then carries the premium flag computed
		// at that moment, not the source.
		onPurchaseChanged(source);
		de.greenrobot.event.EventBus.getDefault().post(new PremiumChangedEvent(isPremium()));
	}

	public static App getInstance()
	{
		return m_singleton;
	}

	public void refreshServices()
	{
		serviceManager.requestWeatherRefresh(false, this);
	}

	@Nullable
	public static Resources getResourcesOrNull()
	{
		// The static field is read once into a local so that a concurrent clear in onTerminate
		// cannot happen between the null check and its use.
		final Context context = m_singleton;
		return context == null ? null : context.getApplicationContext().getResources();
	}

	@Nullable
	public static Context getAppContextOrNull()
	{
		final Context context = m_singleton;
		return context == null ? null : context.getApplicationContext();
	}

	@Nullable
	public static AppSettings getAppSettingsOrNull()
	{
		final App app = m_singleton;
		return app == null ? null : app.getSettings();
	}

	@Nullable
	public static DataHelper getDataHelperOrNull()
	{
		final App app = m_singleton;
		return app == null ? null : app.getDataHelper();
	}

	@Nullable
	public static AlarmNotifier getSessionHelperOrNull()
	{
		final App app = m_singleton;
		return app == null ? null : app.sessionHelper;
	}

	public ConfigHelper getConfigHelper()
	{
		return configHelper;
	}

	@Nullable
	public static NotificationHelper getNotificationHelperOrNull()
	{
		final App app = m_singleton;
		return app == null ? null : app.getNotificationHelper();
	}

	public com.brivirel.billing.client.billing.BillingClient getBillingClient()
	{
		return m_billingClient;
	}

	public DatabaseHelper getAppDatabase()
	{
		return database;
	}

	public void releaseWakeLock()
	{
		// Releasing only when held keeps an extra call from throwing the runtime exception a wake
		// lock raises when released while not held.
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			try
			{
				m_wakeLock.release();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public void acquireWakeLock()
	{
		if (m_wakeLock != null)
		{
			try
			{
				// Acquired with no timeout, so each acquire needs a matching releaseWakeLock; a
				// SecurityException from a missing wake-lock permission is printed and ignored.
				m_wakeLock.acquire();
			} catch (SecurityException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public DataHelper getDataHelper()
	{
		return dataHelper;
	}

	public NotificationHelper getNotificationHelper()
	{
		return notificationHelper;
	}

	public final PendingIntent createRefreshPendingIntent(boolean force)
	{
		Intent intent = new Intent(this, RefreshWeatherService.class);
		intent.putExtra("FORCE", force);
		// PendingIntent matching ignores extras, so the forced intent built by cancelRefreshAlarm
		// matches a refresh scheduled with either flag under the same request code.
		return PendingIntent.getService(this, 999, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	public void cancelRefreshAlarm()
	{
		final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent refreshIntent = createRefreshPendingIntent(true);
		alarmManager.cancel(refreshIntent);
	}

}
