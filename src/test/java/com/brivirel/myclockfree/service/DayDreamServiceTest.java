package com.brivirel.myclockfree.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.StandInServers;
import com.brivirel.myclockfree.view.ClockSV;
import com.brivirel.weather.data.weather.WeatherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.weather.WeatherServer;

/** The daydream: started by the system as a declared dream, it shows the clock, the weather line and a free user's banner, no banner strip to a premium user. */
@RunWith(RobolectricTestRunner.class)
public class DayDreamServiceTest {

    /** The dream as the system starts it: bound under its declared action and permission, its window activity started. */
    private static Activity startDream() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system finds the dream by its action and binds it under its permission
        Intent bind = new Intent(DreamService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        ServiceInfo declared = app.getPackageManager().resolveService(bind, 0).serviceInfo;
        assertEquals(DayDreamService.class.getName(), declared.name);
        assertEquals(Manifest.permission.BIND_DREAM_SERVICE, declared.permission);

        DayDreamService dream = Robolectric.buildService(DayDreamService.class, bind).create().get();
        // the system's dream manager (Robolectric has none): it starts the window activity the dream asks for
        List<Intent> windows = new ArrayList<>();
        Field manager = DreamService.class.getDeclaredField("mDreamManager");
        manager.setAccessible(true);
        manager.set(dream, Proxy.newProxyInstance(IDreamManager.class.getClassLoader(), new Class<?>[]{IDreamManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("startDreamActivity")) {
                        windows.add((Intent) args[0]);
                    }
                    return null;
                }));
        IDreamService.Stub.asInterface(dream.onBind(bind)).attach(new Binder(), false, false, new IRemoteCallback.Stub() {
            @Override
            public void sendResult(Bundle data) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Activity window = Robolectric.buildActivity(DreamActivity.class, windows.get(0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    @Test
    public void dreamShowsClockWeatherAndBannerAndATapEndsIt() throws Exception {
        WeatherServer server = StandInServers.startWeather();
        try {
            WeatherManager.getInstance().refresh(true);
            Activity window = startDream();

            ViewGroup clock = window.findViewById(R.id.frgmClock);
            assertTrue(clock.getChildAt(0) instanceof ClockSV);
            String weather = ((TextView) window.findViewById(R.id.weather_info)).getText().toString();
            assertTrue(weather, weather.matches(".+, .+, .+ .+"));
            assertFalse(App.getInstance().isPremium());
            assertTrue(window.findViewById(R.id.ltAdvertising).isShown());

            clock.getChildAt(0).performClick();
            assertTrue(window.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPremiumUsersDreamHasNoBannerStripAndTheClockTakesItsPlace() throws Exception {
        // paid, by the test alone, as a purchase would store it (the billing stand-in answers unpaid)
        App.getAppSettingsOrNull().setInAppPurchased(true);
        Activity window = startDream();
        assertFalse(window.findViewById(R.id.ltAdvertising).isShown());
        View clock = window.findViewById(R.id.frgmClock);
        assertEquals(((View) clock.getParent()).getHeight(), clock.getBottom());
    }
}
