/*
 * Holds one ad SDK object per process that builds its config providers over a shared ConfigStore
 * and hands them, the bidding initializer and the consent manager to callers. start must run
 * before the rest is useful: it sets up analytics, records the settings URL and the ad activities,
 * wires bidding and the optimizer to global config changes, loads settings into the store,
 * optionally initializes the optimizer, and finally requests a download. The initialization
 * subject turns true only from the optimizer's init callback, and both isOptimizerInitialized and
 * observeInitialization read it. Foreground checks rely on the session tracker's top activity.
 */
package com.brivirel.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.ConfigStore;
import com.ads.config.banner.BannerConfigProvider;
import com.ads.config.global.GlobalConfigProvider;
import com.ads.config.inter.InterConfigProvider;
import com.ads.config.nativ.NativeConfigProvider;
import com.ads.config.rewarded.RewardedConfigProvider;
import com.brivirel.ads.advertiser.AnalyticsConfig;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.ads.advertiser.base.AdConfigManager;
import com.brivirel.ads.advertiser.base.network.LoadConfigService;
import com.brivirel.ads.analytics.BigfootAdAnalytics;
import com.brivirel.ads.bidding.AmazonBiddingInitializer;
import com.brivirel.android.AppContext;
import com.brivirel.android.SdkInitializer;
import com.brivirel.android.sessiontracker.SessionTracker;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The ad SDK: the ad configs read from the ad settings, the ad networks' optimizer, the consent
 * bridge to the networks and the Amazon bidding. The advertiser module starts it once.
 */
public class AdsManager {

    /**
     * Created lazily by getInstance and never reset in this class; start writes settingsUrl and
     * adActivities on it.
     */
    private static AdsManager instance;

    private final Context context;
    private final ConfigStore configStore;
    private final GlobalConfigProvider globalConfig;
    private final InterConfigProvider interConfig;
    private final BannerConfigProvider bannerConfig;
    private final NativeConfigProvider nativeConfig;
    private final RewardedConfigProvider rewardedConfig;
    /**
     * Same provider type as the rewarded one, told apart only by the name string passed at
     * construction.
     */
    private final RewardedConfigProvider appOpenConfig;
    private final AmazonBiddingInitializer biddingProvider = new AmazonBiddingInitializer();
    private final OptimizerStub optimizer;
    private final OptimizerConsentManager consentManager;
    /**
     * Starts false, so subscribers of observeInitialization always get the current state at once.
     */
    private final BehaviorSubject<Boolean> initialization = BehaviorSubject.createDefault(false);
    /**
     * Blank until start sets it, and refresh does nothing while it is blank.
     */
    private String settingsUrl = "";
    /**
     * Empty until start, so before then isAdvertActivityOnForeground excludes activities by
     * package name only.
     */
    private Set<Class<? extends Activity>> adActivities = Collections.emptySet();

    private AdsManager(Context context) {
        this.context = context;
        configStore = new ConfigStore(context);
        globalConfig = new GlobalConfigProvider(configStore);
        interConfig = new InterConfigProvider(configStore);
        bannerConfig = new BannerConfigProvider(configStore);
        nativeConfig = new NativeConfigProvider(configStore);
        rewardedConfig = new RewardedConfigProvider("RewardedConfig", configStore);
        appOpenConfig = new RewardedConfigProvider("AppOpenConfig", configStore);
        optimizer = OptimizerStub.getInstance(context);
        consentManager = new OptimizerConsentManager(context, optimizer);
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            // Uses the application from AppContext rather than any caller's context, so the held
            // context is the application's.
            instance = new AdsManager(AppContext.INSTANCE.requireApplication());
        }
        return instance;
    }

    /**
     * Starts the ad SDK: analytics, the ad settings (stored ones, else the app's defaults, then a
     * download from the settings URL) and, when ads are on, the ad networks.
     */
    public static void start(Context context, String settingsUrl, String settingsKey, AnalyticsConfig analyticsConfig,
                             Set<Class<? extends Activity>> adActivities, boolean isDebug, boolean adsEnabled) {
        AnalyticsTracker.setup(analyticsConfig, new BigfootAdAnalytics());
        AdsManager manager = getInstance();
        manager.settingsUrl = settingsUrl;
        manager.adActivities = adActivities;
        // Subscribed before the store is loaded below, so this listener is in place when the
        // settings arrive.
        manager.biddingProvider.subscribeConfig(manager.globalConfig);
        if (isDebug) {
            manager.biddingProvider.enableTesting();
        }
        // Every global config change re-applies config to the optimizer, even when adsEnabled is
        // false; the subscription is never disposed.
        manager.globalConfig.observeChanges().subscribe(code -> manager.optimizer.applyConfig(manager.globalConfig));
        manager.configStore.load(settingsKey, manager.readDefaultSettings());
        AdConfigManager.getInstance(context).setStore(manager.configStore);
        if (adsEnabled) {
            // The completion callback is the only place that pushes true into initialization.
            manager.optimizer.init(null, () -> manager.initialization.onNext(true), adActivities);
            // Also applied once right after init, so the optimizer gets the config already loaded
            // into the store.
            manager.optimizer.applyConfig(manager.globalConfig);
            if (isDebug) {
                manager.optimizer.enableTestAds();
            }
        }
        // The download starts last, after the store is loaded and handed to AdConfigManager.
        manager.refresh();
    }

    @Nullable
    private String readDefaultSettings() {
        // Only an AdsSettings infrastructure config names a default asset; otherwise load receives
        // null.
        if (!(SdkInitializer.INSTANCE.getInfrastructureConfig() instanceof AdsSettings)) {
            return null;
        }
        String path = ((AdsSettings) SdkInitializer.INSTANCE.getInfrastructureConfig()).getAdsConfigPath();
        try (InputStream in = context.getAssets().open(path)) {
            // The buffer is sized by available(), and the read count bounds the string; if read
            // returns -1, Math.max makes the length 0 and the result is an empty string.
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            return new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset only logs a warning and yields null.
            AppLogger.warn("AdsManager", "No default ad settings at " + path);
            return null;
        }
    }

    /**
     * Downloads the ad settings again; without a settings URL the ones in force stay.
     */
    public void refresh() {
        // A whitespace-only URL counts as blank; for example, "  " trims to "" and no load starts.
        if (!settingsUrl.trim().isEmpty()) {
            LoadConfigService.startLoad(context, settingsUrl);
        }
    }

    @Nullable
    public static Activity getForegroundActivity(Context context) {
        return SessionTracker.getInstance().getCurrentActivity();
    }

    /**
     * True while the top activity is not one of the app's own, i.e. an ad network's.
     */
    public boolean isAdvertActivityOnForeground() {
        // With no top activity, the result is false.
        Activity activity = SessionTracker.getInstance().getTopActivity();
        // An activity whose class name starts with the app's package name gives false; one from
        // another package that is not in adActivities gives true.
        return activity != null && !adActivities.contains(activity.getClass())
                && !activity.getClass().getName().startsWith(context.getPackageName());
    }

    public boolean shouldCloseOnDestroy() {
        return isAdvertActivityOnForeground();
    }

    public boolean isOptimizerInitialized() {
        // Boolean.TRUE.equals returns false instead of failing if the subject held null.
        return Boolean.TRUE.equals(initialization.getValue());
    }

    /**
     * Emits true once the ad networks are initialized (at once when they already are).
     */
    public Observable<Boolean> observeInitialization() {
        // filter drops false values and take(1) completes after the first true, so a subscriber
        // gets at most one emission.
        return initialization.filter(initialized -> initialized).take(1);
    }

    @NonNull
    public GlobalConfigProvider getGlobalConfig() {
        return globalConfig;
    }

    @NonNull
    public InterConfigProvider getInterConfig() {
        return interConfig;
    }

    @NonNull
    public BannerConfigProvider getBannerConfig() {
        return bannerConfig;
    }

    @NonNull
    public NativeConfigProvider getNativeConfig() {
        return nativeConfig;
    }

    @NonNull
    public RewardedConfigProvider getRewardedConfig() {
        return rewardedConfig;
    }

    @NonNull
    public RewardedConfigProvider getAppOpenConfig() {
        return appOpenConfig;
    }

    @NonNull
    public AmazonBiddingInitializer getBiddingProvider() {
        return biddingProvider;
    }

    @NonNull
    public OptimizerConsentManager getConsentManager() {
        return consentManager;
    }
}
