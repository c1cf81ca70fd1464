/*
 * Tests the launcher and the main screen it opens: splash forwarding, menu panels, deep links,
 * purchases, ads, the first-run guide and tip cards. Two static helpers are shared with the other
 * activity tests. openMain builds a resumed MainAdsActivity and moves the looper one second ahead.
 * idleUntil polls a condition while advancing the looper, and each caller asserts the condition
 * again afterwards. Several tests reset static singletons (AdsManager.instance,
 * CardManager.instance) or call the session tracker by hand, because those objects outlive the
 * per-test App inside the sandbox.
 */
package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mobileads.OptimizedBannerView;
import com.brivirel.android.AppContext;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.consent.ConsentManager;
import com.brivirel.billing.client.billing.BillingClient;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.fragments.Card;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.fragments.SleepFragment;
import com.brivirel.myclockfree.monetization.history.PurchaseTracker;
import com.brivirel.myclockfree.support.CardManager;
import com.brivirel.myclockfree.view.ClockSV;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.koin.java.KoinJavaComponent;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.platform.RemoteConfigServer;

/**
 * Remote config, launch routing, main clock screen, menu panel, deep links, first-run guide,
 * tip cards, clock face, remove-ads purchase, banners, splash ad: the launcher and the main screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Waits on done for up to 10 s of wall-clock time, moving the main looper 100 ms ahead and
     * sleeping 20 ms each round so background threads can progress. On timeout it returns without
     * failing, which is why callers repeat the check as an assertion.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns the wait into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The main screen, resumed, with the clock past the 300 ms navigation debounce (the test clock
     * starts near zero).
     */
    public static MainAdsActivity openMain(Intent intent) {
        // setup() drives the activity through create, start, postCreate, resume and visible. The
        // idle that follows also runs whatever startup posted to the main looper within that
        // second.
        MainAdsActivity main = Robolectric.buildActivity(MainAdsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void splashOpensTheMainScreenWithTheLaunchIntentAndFinishes() {
        // Both the deep link and its extra must survive the hop: the test reads them back from the
        // intent the splash starts.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("myclockfree://new.alarm")).putExtra("deep_link_source", "widget");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The splash finishes by itself after a wait, so the test polls isFinishing rather than
        // idling a fixed time.
        idleUntil(() -> splash.get().isFinishing());
        assertTrue(splash.get().isFinishing());
        // getNextStartedActivity takes the first recorded start off the shadow's queue.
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

        // Setting lastNavigationTime to 0 puts the previous navigation far in the past, so the
        // debounce does not drop this click and the clock need not be advanced.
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
        // The listener is added before openMain so that a failure reported while the link is
        // handled at startup is caught. The cancelled code arrives as 1.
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
        // The purchase tracker comes from Koin. After the failed attempt it must still hold
        // REMOVE_ADS_SKU as the history name and "AM" as the detail.
        PurchaseTracker tracker = KoinJavaComponent.get(PurchaseTracker.class);
        assertEquals(Const.REMOVE_ADS_SKU, tracker.getHistoryName());
        assertEquals("AM", tracker.getHistoryDetail());
        // A cancelled purchase must leave the user without premium.
        assertFalse(App.getInstance().isPremium());
    }

    @Test
    public void sessionStartShowsTheSplashUntilItsWaitEnds() {
        // the sandbox keeps the ad manager that earlier tests' apps started: only this app's listens
        AdsManager.getInstance().disposeAll();
        // disposeAll releases the old manager's ads before the static field is cleared, so the
        // start that follows binds to this test's App.
        AdsManager.instance = null;
        AdsManager.getInstance().start(App.getInstance());
        // the SDK starts once per JVM, so its tracker follows the first test's App; this test's App is followed here
        SessionTracker tracker = SessionTracker.getInstance();
        if (App.getInstance() != AppContext.INSTANCE.requireApplication()) App.getInstance().registerActivityLifecycleCallbacks(tracker);
        // the user has answered the ad consent before (no consent prompt is due)
        ConsentManager.INSTANCE.setConsent(true);
        // the main screen opens in a running session, which caches an interstitial with it in front
        tracker.endSessionNow();
        tracker.setSessionState(101);
        MainAdsActivity main = openMain(null);
        AdsManager.getInstance().initAdProvider(main);
        // The interstitial loads asynchronously, so readiness is polled rather than expected after
        // a single idle.
        idleUntil(() -> AdsManager.getInstance().isReady());
        assertTrue(AdsManager.getInstance().isReady());
        // the user leaves and comes back: the platform's session tracker starts a new session (101)
        tracker.endSessionNow();
        tracker.onActivityResumed(main);
        shadowOf(Looper.getMainLooper()).idle();
        // The splash fragment must already be present after one idle, before its wait has run out.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SPLASH"));
        // the cached interstitial is handed to am4's STARTING_ADS moment; the splash ends after its wait
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("SPLASH") == null);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SPLASH"));
        // The container must also be set to GONE once the fragment is removed, not just left
        // empty.
        assertEquals(View.GONE, main.findViewById(R.id.splashContainer).getVisibility());
    }

    @Test
    public void freeUsersGetTheStandInBannerTopAndBottomAndPremiumUsersNone() {
        MainAdsActivity main = openMain(null);
        ViewGroup top = main.findViewById(R.id.top_ads_section);
        ViewGroup bottom = main.findViewById(R.id.bottom_ads_section);
        // Banners load asynchronously, so the test waits until both slots report a loaded ad.
        idleUntil(() -> hasLoadedAd(top) && hasLoadedAd(bottom));
        assertTrue(top.getChildAt(0) instanceof OptimizedBannerView);
        assertTrue(hasLoadedAd(top));
        assertTrue(hasLoadedAd(bottom));
        // The top slot's height is forced to the ads_banner_height dimension, in pixels.
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.ads_banner_height), top.getLayoutParams().height);

        // The flag is set before a second main screen is opened, and both ad slots of that new
        // screen must have no children at all.
        App.getAppSettingsOrNull().setInAppPurchased(true);
        MainAdsActivity premium = openMain(null);
        assertEquals(0, ((ViewGroup) premium.findViewById(R.id.top_ads_section)).getChildCount());
        assertEquals(0, ((ViewGroup) premium.findViewById(R.id.bottom_ads_section)).getChildCount());
    }

    /** The ad slot holds a banner view whose ad view shows the stand-in's loaded "Ad". */
    private static boolean hasLoadedAd(ViewGroup slot) {
        // Each level is checked before it is cast or indexed: the slot, the banner view, its first
        // child, and that child's first child. A slot in any other shape reads as not loaded.
        if (slot.getChildCount() == 0 || !(slot.getChildAt(0) instanceof OptimizedBannerView)) {
            return false;
        }
        ViewGroup banner = (ViewGroup) slot.getChildAt(0);
        if (banner.getChildCount() == 0 || ((ViewGroup) banner.getChildAt(0)).getChildCount() == 0) {
            return false;
        }
        View ad = ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
        // contentEquals compares the CharSequence from getText with "Ad" without needing it to be
        // a String.
        return ad instanceof TextView && "Ad".contentEquals(((TextView) ad).getText());
    }

    /**
     * Native graphics mode makes draw() write real pixels into the bitmap, so the transparency
     * count below means something.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockFaceGetsTheSpaceBetweenWeatherLineAndFooterAndIsDrawn() {
        MainAdsActivity main = openMain(null);
        ClockSV clock = main.findViewById(R.id.clockSV);
        // The clock must fill exactly the gap: its top equals the weather container's bottom, and
        // its bottom equals the footer's top.
        assertEquals(main.findViewById(R.id.weatherContainer).getBottom(), clock.getTop());
        assertEquals(main.findViewById(R.id.panelFooter).getTop(), clock.getBottom());
        assertTrue(clock.getHeight() > 0);
        assertFalse(clock.face.isHidden());

        Bitmap bitmap = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
        clock.draw(new Canvas(bitmap));
        int drawn = 0;
        // Pixels are sampled on an 8-pixel grid. A 400 by 800 clock gives 50 × 100 = 5000 samples,
        // and a single non-transparent one is enough to pass.
        for (int y = 0; y < bitmap.getHeight(); y += 8) {
            for (int x = 0; x < bitmap.getWidth(); x += 8) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    drawn++;
                }
            }
        }
        assertTrue(drawn > 0);
    }

    @Test
    public void widgetLinkWithoutItsSourceNameKeepsTheMainScreen() {
        // an exported launcher forwards any extras: a widget source without deep_link_source_fb
        MainAdsActivity main = openMain(new Intent().putExtra("deep_link_source", "widget"));
        // An extra second of idling gives any deep-link handling time to finish the activity
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.isFinishing());
        assertNotNull(main.findViewById(R.id.clockSV));
    }

    @Test
    public void firstRunShowsTheGuideOnceAndATapDismissesIt() {
        MainAdsActivity main = openMain(null);
        // The guide shows on this test's fresh app data. Once a tap dismisses it, a new main
        // screen must not show it again, so the dismissal has to be stored outside the activity.
        assertTrue(main.uiController.isGuideVisible());
        main.findViewById(R.id.guideText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.uiController.isGuideVisible());

        MainAdsActivity again = openMain(null);
        assertFalse(again.uiController.isGuideVisible());
    }

    @Test
    public void nightstandCardComesAtTheSixthCleanLaunch() {
        // the sandbox keeps the card manager of earlier tests' apps
        CardManager.instance = null;
        AppSettings prefs = App.getAppSettingsOrNull();
        // a session's start fetches the remote values (card flag, app configuration); the next one's copies the flags
        FirebaseRemoteConfig.serverUrl = new RemoteConfigServer(Map.of("card_nightstand", "true", "app_configuration", "{\"v\":2}")).getUrl();
        SessionTracker tracker = SessionTracker.getInstance();
        tracker.endSessionNow();
        tracker.setSessionState(101);
        // app_configuration reaching the preferences shows the fetch from the first session has
        // finished. Only after that is the session ended again.
        idleUntil(() -> !prefs.getStringPref("app_configuration", "").isEmpty());
        assertEquals("{\"v\":2}", prefs.getStringPref("app_configuration", ""));
        tracker.endSessionNow();
        // Set to 5 so that opening the main screen counts the sixth clean launch, which is
        // asserted right after.
        prefs.setIntPref("app_clean_launches", 5);
        App app = App.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // the permission pop-up's location page, accepted, leads to the clock screen with its cards
        MainAdsActivity sixth = openMain(null);
        assertEquals(6, prefs.getAppCleanLaunches());
        // the sandbox's session tracker hears the first test app's activities only: it is told of this start
        tracker.onActivityStarted(sixth);
        tracker.onActivityResumed(sixth);
        // The POPOVER fragment is the permission pop-up; its positive button accepts the location
        // page.
        DialogFragment popover = (DialogFragment) sixth.getSupportFragmentManager().findFragmentByTag("POPOVER");
        popover.getDialog().findViewById(R.id.positive_btn).performClick();
        // The card is added after the pop-up closes, so the test polls for the "card" tag.
        idleUntil(() -> sixth.getSupportFragmentManager().findFragmentByTag("card") != null);
        Card card = (Card) sixth.getSupportFragmentManager().findFragmentByTag("card");
        assertEquals(Card.CardType.NIGHTSTAND, card.getCardType());
        // the card's dialog is built with the card's own dialog style
        assertEquals(R.style.CustomDialog, ((android.view.ContextThemeWrapper) card.getDialog().getContext()).getThemeResId());
    }
}
