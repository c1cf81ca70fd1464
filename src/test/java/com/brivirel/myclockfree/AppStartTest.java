/*
 * Checks that process start through the Application Robolectric builds from the manifest leaves a
 * singleton App, settings with the default alarms recorded, two stored alarms that are both off,
 * and a Koin graph that resolves three injected types. It also checks that a purchase update sent
 * to the app's billing listener turns premium on, stores it in the settings and posts a
 * PremiumChangedEvent on greenrobot's default EventBus. A second, non-purchased update turns
 * premium off again. PremiumSubscriber collects the posted events for the assertions.
 */
package com.brivirel.myclockfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brivirel.android.billing.abstraction.Purchase2;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.events.PremiumChangedEvent;
import com.brivirel.myclockfree.monetization.history.PurchaseTracker;
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle;
import com.brivirel.myclockfree.privacy.PrivacyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * App process init, DI graph, preferences store, premium state: the Application
 * named in the manifest as Robolectric creates it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithSettingsDefaultAlarmsAndKoin() {
        // Robolectric creates and starts the manifest's Application before the test body runs; the
        // cast holds only if that class is App.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        AppSettings settings = App.getAppSettingsOrNull();
        assertNotNull(settings);
        assertTrue(settings.isDefaultAlarmsSet());
        // A new AlarmDao reads what the start stored: the test expects exactly two default alarms,
        // each one switched off.
        ArrayList<Alarm> alarms = new AlarmDao().getAllAlarms();
        assertEquals(2, alarms.size());
        for (Alarm alarm : alarms) {
            assertFalse(alarm.isEnabled());
        }
        // the Koin graph of di/AppModule resolves what the screens inject
        assertNotNull(KoinJavaComponent.get(PurchaseTracker.class));
        assertNotNull(KoinJavaComponent.get(PrivacyStore.class));
        assertNotNull(KoinJavaComponent.get(AlarmClockOracle.class));
    }

    @Test
    public void purchaseMakesPremiumAndTellsSubscribers() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new application, so premium starts off here whatever
        // another test bought.
        assertFalse(app.isPremium());
        PremiumSubscriber subscriber = new PremiumSubscriber();
        EventBus.getDefault().register(subscriber);
        try {
            // Only the PURCHASED state and the remove-ads SKU matter to the assertions below; the
            // other arguments fill the constructor.
            Purchase2 purchase = new Purchase2(Purchase2.PurchaseState.PURCHASED, Const.REMOVE_ADS_SKU, "token", true,
                    app.getPackageName(), null, "order", 0L, false, null, null);
            app.billingListener.onPurchaseUpdated(purchase, true);
            // Runs the work queued on the main looper so the premium change and its event have
            // happened before they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(app.isPremium());
            assertTrue(App.getAppSettingsOrNull().isInAppPurchased());
            // The first event the subscriber received must report premium.
            assertTrue(subscriber.events.get(0).isPremium);
            // any other state clears it again
            app.billingListener.onPurchaseUpdated(new Purchase2(Purchase2.PurchaseState.PENDING, Const.REMOVE_ADS_SKU, "token",
                    false, app.getPackageName(), null, "order", 0L, false, null, null), false);
            // Checked with no idle, so after a PENDING update premium reads false at once on this
            // thread.
            assertFalse(app.isPremium());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the subscriber on the
            // process-wide default bus.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * EventBus finds handlers by a public method named onEvent, so both the class and its handler
     * stay public.
     */
    public static class PremiumSubscriber {
        public final List<PremiumChangedEvent> events = new ArrayList<>();

        public void onEvent(PremiumChangedEvent event) {
            events.add(event);
        }
    }
}
