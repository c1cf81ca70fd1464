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
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.view.ClockSV;
import com.brivirel.weather.LocationProvider;
import com.brivirel.weather.ShadowSecretDecryptor;
import com.brivirel.weather.WeatherServices;
import com.brivirel.weather.data.SearchType;
import com.brivirel.weather.data.WeatherProvider;
import com.brivirel.weather.data.weather.WeatherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.weather.WeatherServer;

/** P4.13 the daydream: started by the system as a declared dream, it shows the clock, the weather line and a free user's banner. */
@RunWith(RobolectricTestRunner.class)
public class DayDreamServiceTest {

    @Test
    @Config(shadows = ShadowSecretDecryptor.class, instrumentedPackages = "com.dormevan.security.appsecrets")
    public void dreamShowsClockWeatherAndBannerAndATapEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = new WeatherServer(app.getString(R.string.weather_live_sdk_key));
        server.addAddressRange("127.0.0.0/8", 48.85, 2.35);
        try {
            Arrays.fill(WeatherServices.geocodingUrls, server.url("/myip"));
            WeatherServices.weatherUrl = server.url("/api/weather?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%");
            LocationProvider.getInstance().saveEndpoints(SearchType.REVERSE, Collections.singletonList(new LocationProvider.SearchEndpoint(
                    WeatherProvider.WEATHER_LIVE, server.url("/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"))));
            WeatherManager.getInstance().refresh(true);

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
}
