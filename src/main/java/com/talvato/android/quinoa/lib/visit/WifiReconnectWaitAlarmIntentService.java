/*
 * Handles the alarm that ends a wifi wait period. It cancels the scheduler's alarm first, then
 * reads the visit type name and the JSON network written by
 * WifiReconnectWaitScheduler.startWaiting. When both are valid and location services are on, it
 * asks the VisitDetector to change stage for that network and visit type; otherwise it only
 * traces. The wait is cancelled in every case, so a bad extra ends the wait without a stage
 * change.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.BaseIntentService;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Receives the alarm scheduled for the wifi wait period. When serviced, stops the wifi reconnect wait scheduler
 * (clean) and triggers a change in the VisitDetector based on type of visit provided in the intent and wifi info as well.
 */
public class WifiReconnectWaitAlarmIntentService extends BaseIntentService {

    public static final String EXTRA_WIFI_INFO_JSON = "extra_wifi_info_json";
    public static final String EXTRA_REGISTER_VISIT_TYPE = "extra_register_visit_type";

    public WifiReconnectWaitAlarmIntentService() {
        super("WifiReconnectWaitAlarmIntentService");
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        tracer.trace("Wifi Reconnect Wait Alarm Fired");

        QuinoaContext quinoaContext = getQuinoaContext();
        // Cleared before any checks, so a later connect or disconnect finds no pending wait and
        // starts a new one rather than cancelling this one.
        getWifiReconnectWaitScheduler(getTimeHelper()).stopWaiting(quinoaContext);

        String registeredVisitTypeString = intent.getStringExtra(EXTRA_REGISTER_VISIT_TYPE);
        VisitType registeredVisitType = VisitType.fromName(registeredVisitTypeString);

        // A null result from fromName, for a missing or unrecognised name, is reported as an
        // error.
        if (registeredVisitType == null) {
            tracer.traceError(new IllegalStateException("Received invalid register visit type: " + registeredVisitTypeString));
        } else {
            String visitWifiInfoJson = intent.getStringExtra(EXTRA_WIFI_INFO_JSON);
            // A null network passed to startWaiting arrives here as a missing extra, so that wait
            // ends with an error trace.
            if (TextUtils.isEmpty(visitWifiInfoJson)) {
                tracer.traceError(new IllegalStateException("Missing valid wifi info in extras"));
            } else {
                VisitWifiInfo visitWifiInfo = getVisitWifiInfoFromJson(visitWifiInfoJson);
                tracer.trace("No wifi re"
                                + (registeredVisitType == VisitType.DEPARTURE ? "connect" : "disconnect")
                                + " occurred during the waiting period. Attempting to change VisitDetector stage..."
                );

                // The stage change runs only while location services are on; otherwise the wait
                // simply expires.
                if (getDeviceServices(quinoaContext).isLocationServicesEnabled()) {
                    getVisitDetector(quinoaContext).changeStageByWifi(visitWifiInfo, registeredVisitType);
                } else {
                    tracer.trace("Location is disabled. Skipping...");
                }

            }
        }
    }

    @Nullable
    private VisitWifiInfo getVisitWifiInfoFromJson(String visitWifiInfoJson) {
        // Gson parses the JSON into a VisitWifiInfo; the empty check repeats the caller's.
        return !TextUtils.isEmpty(visitWifiInfoJson) ? GlobalGson.INSTANCE.fromJson(visitWifiInfoJson, VisitWifiInfo.class) : null;
    }

    @VisibleForTesting
    DeviceServices getDeviceServices(QuinoaContext quinoaContext) {
        return new DeviceServices(quinoaContext);
    }

    @VisibleForTesting
    VisitDetector getVisitDetector(QuinoaContext quinoaContext) {
        return VisitDetectorBuilder.build(quinoaContext);
    }

    @VisibleForTesting
    TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    @VisibleForTesting
    WifiReconnectWaitScheduler getWifiReconnectWaitScheduler(TimeHelper timeHelper) {
        return new WifiReconnectWaitScheduler(timeHelper);
    }
}
