package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mobileads.OptimizedBannerView;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.ConsentManager;
import com.brivirel.billing.client.billing.BillingClient;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.fragments.SleepFragment;
import com.brivirel.myclockfree.monetization.history.PurchaseTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.koin.java.KoinJavaComponent;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * P1.3 launch routing, P1.4 main clock screen, P1.5 menu panel, P1.6 deep links, P6.1 remove-ads
 * purchase, P7.1 banners, P7.3 splash ad: the launcher and the main screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The main screen, resumed, with the clock past the 300 ms navigation debounce (the test clock
     * starts near zero).
     */
    public static MainAdsActivity openMain(Intent intent) {
        MainAdsActivity main = Robolectric.buildActivity(MainAdsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void splashOpensTheMainScreenWithTheLaunchIntentAndFinishes() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("myclockfree://new.alarm")).putExtra("deep_link_source", "widget");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idleUntil(() -> splash.get().isFinishing());
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainAdsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("new.alarm", next.getData().getHost());
        assertEquals("widget", next.getStringExtra("deep_link_source"));
    }

    @Test
    public void mainScreenShowsTheClockAndOpensEachMenuPanel() {
        MainAdsActivity main = openMain(null);
        assertNotNull(main.findViewById(R.id.clockSV));
        assertNotNull(main.uiController);

        main.findViewById(R.id.btnSettings).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof SettingsFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof SettingsFragment);
        assertTrue(main.isSlidingPanelOpen());

        main.lastNavigationTime = 0;
        main.findViewById(R.id.openAlarmsButton).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmsFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof AlarmsFragment);

        main.lastNavigationTime = 0;
        main.findViewById(R.id.openTimerButton).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof SleepFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof SleepFragment);

        main.lastNavigationTime = 0;
        main.findViewById(R.id.btnInfo).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof HelpFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof HelpFragment);

        // a tap on the panel's background closes every level
        main.findViewById(R.id.fragment_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isSlidingPanelClosed());
    }

    @Test
    public void newAlarmLinkOpensTheEditor() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myclockfree://new.alarm"));
        MainAdsActivity main = openMain(link);
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof AlarmEditFragment);
    }

    @Test
    public void inAppLinkOpensTheStoreSheetForRemoveAds() {
        List<Integer> failures = new ArrayList<>();
        App.getInstance().getBillingClient().addListener(new BillingClient.Listener() {
            @Override
            public void onPurchaseFailed(int code, Throwable throwable) {
                failures.add(code);
            }
        });
        openMain(new Intent(Intent.ACTION_VIEW, Uri.parse("myclockfree://inapp.com")));
        idleUntil(() -> !failures.isEmpty());
        // the store stand-in's sheet closes unpaid, as cancelled
        assertEquals(Collections.singletonList(1), failures);
        PurchaseTracker tracker = KoinJavaComponent.get(PurchaseTracker.class);
        assertEquals(Const.REMOVE_ADS_SKU, tracker.getHistoryName());
        assertEquals("AM", tracker.getHistoryDetail());
        assertFalse(App.getInstance().isPremium());
    }

    @Test
    public void sessionStartShowsTheSplashUntilItsWaitEnds() {
        // the sandbox keeps the ad manager that earlier tests' apps started: only this app's listens
        AdsManager.getInstance().disposeAll();
        AdsManager.instance = null;
        AdsManager.getInstance().start(App.getInstance());
        MainAdsActivity main = openMain(null);
        // the user has answered the ad consent before (no consent prompt is due)
        ConsentManager.INSTANCE.setConsent(true);
        // an interstitial is cached from an earlier start
        AdsManager.getInstance().initAdProvider(main);
        idleUntil(() -> AdsManager.getInstance().isReady());
        // the platform's session tracker sees the main screen come up (a new session, 101)
        SessionTracker tracker = SessionTracker.getInstance();
        tracker.endSessionNow();
        tracker.onActivityCreated(main, null);
        tracker.onActivityResumed(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SPLASH"));
        // the cached interstitial is handed to am4's STARTING_ADS moment; the splash ends after its wait
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SPLASH") == null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SPLASH"));
        assertEquals(View.GONE, main.findViewById(R.id.splashContainer).getVisibility());
    }

    @Test
    public void freeUsersGetTopAndBottomBanners() {
        MainAdsActivity main = openMain(null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup top = main.findViewById(R.id.top_ads_section);
        ViewGroup bottom = main.findViewById(R.id.bottom_ads_section);
        assertTrue(top.getChildAt(0) instanceof OptimizedBannerView);
        assertTrue(bottom.getChildAt(0) instanceof OptimizedBannerView);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.ads_banner_height), top.getLayoutParams().height);
    }
}
