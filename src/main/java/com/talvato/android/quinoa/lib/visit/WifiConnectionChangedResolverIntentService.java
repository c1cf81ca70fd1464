/*
 * Turns a wifi connect or disconnect, delivered as an intent, into visit-detection wait timers.
 * handleIntent unpacks the extras, and onWifiConnectionChanged then runs its gates in order. The
 * SDK must be able to run, and a valid network is saved as the last connected one. The event must
 * also differ from the stored connected flag, which is updated only then. The current stage then
 * picks departure (stationary) or arrival (travel) handling, and each starts or stops the alarm
 * held by WifiReconnectWaitScheduler. The getters build each collaborator anew on every call so
 * tests can replace them.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.BaseIntentService;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.GeneralEventLogger;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.PermissionChecker;
import com.talvato.android.quinoa.lib.PermissionUtils;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ServiceController;
import com.talvato.android.quinoa.lib.UserDataManager;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

public class WifiConnectionChangedResolverIntentService extends BaseIntentService {

    private static final String TAG = "WifiConnectionChangedResolverIntentService";

    /**
     * Keys written by buildIntent and read back by handleIntent; both sides must use the same
     * names.
     */
    static final String EXTRA_WIFI_INFO = "extra_wifi_info";
    static final String EXTRA_CONNECTED = "extra_connected";

    public WifiConnectionChangedResolverIntentService() {
        super("WifiConnectionChangedResolverIntentService");
    }

    /**
     * The WifiInfo is stored as a Parcelable as given, so it is null here whenever the broadcast
     * carried none.
     */
    static Intent buildIntent(QuinoaContext quinoaContext, WifiInfo wifiInfo, boolean connected) {
        Intent intent = quinoaContext.createIntent(WifiConnectionChangedResolverIntentService.class);
        intent.putExtra(EXTRA_WIFI_INFO, wifiInfo);
        intent.putExtra(EXTRA_CONNECTED, connected);
        return intent;
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        WifiInfo wifiInfo = intent.getParcelableExtra(EXTRA_WIFI_INFO);
        // A missing flag reads as false, so an intent without it is handled as a disconnection.
        boolean isConnected = intent.getBooleanExtra(EXTRA_CONNECTED, false);

        onWifiConnectionChanged(wifiInfo, isConnected);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void onWifiConnectionChanged(WifiInfo wifiInfo, boolean connected) {
        QuinoaContext quinoaContext = getQuinoaContext();
        if (isSdkAbleToRun(quinoaContext)) {

            VisitDetectorConfigurator visitDetectorConfigurator = getVisitDetectorConfigurator(quinoaContext);

            // Saving runs before the stage checks so that an arrival connection below reads back
            // this same network from getLastConnectedWifiInfo. When the info is invalid, the
            // previously saved network is used instead.
            if (shouldSaveWifiInfo(visitDetectorConfigurator, wifiInfo, connected)) {
                saveWifiInfo(visitDetectorConfigurator, wifiInfo);
            }

            // Drops repeats: only a change from the stored flag gets past this check.
            if (shouldProcessWifiConnectionChanged(visitDetectorConfigurator, connected)) {
                // Stored even when neither stage branch below runs, so a stage other than
                // stationary or travel still updates the flag for the next event.
                visitDetectorConfigurator.saveLastTimeWifiConnected(connected);

                // Departure is tested first; the stage string can match only one of the two
                // checks, so at most one branch runs.
                if (shouldProcessDeparture(visitDetectorConfigurator)) {
                    processDepartureWifiConnectionChanged(quinoaContext, visitDetectorConfigurator, connected);
                } else if (shouldProcessArrival(visitDetectorConfigurator)) {
                    processArrivalWifiConnectionChanged(quinoaContext, visitDetectorConfigurator, connected);
                }

            } else {
                tracer.traceWarning("Current and last wifi connection changed events are the same. Skipping...");
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    boolean shouldProcessWifiConnectionChanged(VisitDetectorConfigurator visitDetectorConfigurator, boolean connected) {
        // True only when connected differs from the stored flag. For example, connected=true with
        // a stored false gives true, while connected=false with a stored false gives false.
        return  (connected && !visitDetectorConfigurator.hasLastTimeWifiConnected())
                ||
                ((!connected && visitDetectorConfigurator.hasLastTimeWifiConnected()));
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void processDepartureWifiConnectionChanged(QuinoaContext quinoaContext, VisitDetectorConfigurator visitDetectorConfigurator, boolean connected) {
        tracer.trace("Processing Departure Wifi " + (connected ? "connection" : "disconnection"));
        WifiReconnectWaitScheduler wifiReconnectWaitScheduler = getWifiReconnectWaitScheduler(getTimeHelper());
        // A reconnection while the departure timer is pending cancels it, so no departure is
        // registered for that network.
        if (connected && wifiReconnectWaitScheduler.isWaiting(quinoaContext)) {
            getGeneralEventLogger().log(new VisitEventItem(SensorEventType.VD_WIFI_RECONNECT), false);
            wifiReconnectWaitScheduler.stopWaiting(quinoaContext);
        } else if (!connected && isDisconnectedNaturally(quinoaContext)) {
            getGeneralEventLogger().log(new VisitEventItem(SensorEventType.VD_WIFI_CONNECT_WAIT), false);
            long waitTimeMs = visitDetectorConfigurator.getWifiReconnectWaitTimeMs(VisitDetector.DEFAULT_WIFI_RECONNECT_WAIT_TIME_MS);

            // This is the network saved on an earlier connection, because a disconnect never
            // passes shouldSaveWifiInfo.
            VisitWifiInfo wifiInfo = visitDetectorConfigurator.getLastConnectedWifiInfo();
            tracer.trace("Using last connected wifi info: " + wifiInfo);
            wifiReconnectWaitScheduler.startWaiting(quinoaContext, waitTimeMs, wifiInfo, VisitType.DEPARTURE);
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void processArrivalWifiConnectionChanged(QuinoaContext quinoaContext, VisitDetectorConfigurator visitDetectorConfigurator, boolean connected) {
        tracer.trace("Processing Arrival Wifi " + (connected ? "connection" : "disconnection"));
        WifiReconnectWaitScheduler wifiReconnectWaitScheduler = getWifiReconnectWaitScheduler(getTimeHelper());
        // A disconnection during the arrival wait cancels the pending arrival unless wifi was
        // switched off. The settings check and its sleep run before isWaiting is asked.
        if (!connected && isDisconnectedNaturally(quinoaContext) && wifiReconnectWaitScheduler.isWaiting(quinoaContext)) {
            getGeneralEventLogger().log(new VisitEventItem(SensorEventType.VD_WIFI_REDISCONNECT), false);
            wifiReconnectWaitScheduler.stopWaiting(quinoaContext);
        } else if (connected) {
            getGeneralEventLogger().log(new VisitEventItem(SensorEventType.VD_WIFI_DISCONNECT_WAIT), false);
            long waitTimeMs = visitDetectorConfigurator.getWifiDisconnectWaitTimeMs(VisitDetector.DEFAULT_WIFI_DISCONNECT_WAIT_TIME_MS);

            VisitWifiInfo wifiInfo = visitDetectorConfigurator.getLastConnectedWifiInfo();
            tracer.trace("Using last connected wifi info: " + wifiInfo);
            wifiReconnectWaitScheduler.startWaiting(quinoaContext, waitTimeMs, wifiInfo, VisitType.ARRIVAL);
        }
    }

    private boolean shouldProcessDeparture(VisitDetectorConfigurator visitDetectorConfigurator) {
        // The stage string is compared case-sensitively, and a null stage yields false.
        return visitDetectorConfigurator.isWifiDepartureEnabled() && "stationary".equals(visitDetectorConfigurator.getCurrentStage());
    }

    private boolean shouldProcessArrival(VisitDetectorConfigurator visitDetectorConfigurator) {
        return visitDetectorConfigurator.isWifiArrivalEnabled() && "travel".equals(visitDetectorConfigurator.getCurrentStage());
    }

    private boolean hasValidWifiInfo(WifiInfo wifiInfo) {
        // Requires a non-empty BSSID and SSID, and rejects an SSID reported with the unknown-SSID
        // marker.
        return wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID()) && !TextUtils.isEmpty(wifiInfo.getSSID()) && !isSsidEmpty(wifiInfo.getSSID());
    }

    private boolean shouldSaveWifiInfo(VisitDetectorConfigurator visitDetectorConfigurator, WifiInfo wifiInfo, boolean connected) {
        // Only connections with valid info are saved, and only while at least one wifi visit mode
        // is enabled.
        return connected && hasValidWifiInfo(wifiInfo) && (visitDetectorConfigurator.isWifiDepartureEnabled() || visitDetectorConfigurator.isWifiArrivalEnabled());
    }

    private boolean isSsidEmpty(String ssid) {
        // Matches by prefix, so any SSID beginning with the marker counts as absent; null returns
        // false here.
        return ssid != null && ssid.startsWith("<unknown ssid>");
    }

    private void saveWifiInfo(VisitDetectorConfigurator visitDetectorConfigurator, WifiInfo wifiInfo) {
        VisitWifiInfo lastConnectedWifiInfo = new VisitWifiInfo(wifiInfo.getBSSID(), wifiInfo.getSSID());
        visitDetectorConfigurator.saveLastConnectedWifiInfo(lastConnectedWifiInfo);
        tracer.trace("Saving last connected wifi info: " + lastConnectedWifiInfo);
    }

    private boolean isDisconnectedNaturally(QuinoaContext quinoaContext) {
        // Returns false only when WifiUtils, after its delay, sees wifi switched off. Without the
        // wifi state permission WifiUtils reports no settings disconnect, so this returns true.
        WifiUtils wifiUtils = getWifiUtils(quinoaContext, getDeviceServices(quinoaContext), getPermissionChecker());
        // the check waits briefly before reading the wifi state
        if (wifiUtils.isDisconnectedFromSettingsAsync()) {
            tracer.trace("Disconnected from settings. Skipping...");
            // User disconnected wifi manually from settings
            return false;
        }

        return true;
    }

    private boolean isSdkAbleToRun(QuinoaContext quinoaContext) {
        ServiceController serviceController = getServiceController(quinoaContext, getUserDataManager(quinoaContext), getDeviceServices(quinoaContext), getPermissionChecker());
        // Only a result of zero lets the handler proceed. Any other value skips the event
        // entirely, including saving the network and the stored flag.
        return serviceController.canStartService() == 0;
    }

    @VisibleForTesting
    VisitDetectorConfigurator getVisitDetectorConfigurator(QuinoaContext quinoaContext) {
        return new VisitDetectorConfigurator(quinoaContext, GlobalGson.INSTANCE);
    }

    @VisibleForTesting
    TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    @VisibleForTesting
    WifiReconnectWaitScheduler getWifiReconnectWaitScheduler(TimeHelper timeHelper) {
        return new WifiReconnectWaitScheduler(timeHelper);
    }

    @VisibleForTesting
    DeviceServices getDeviceServices(QuinoaContext quinoaContext) {
        return new DeviceServices(quinoaContext);
    }

    @VisibleForTesting
    PermissionChecker getPermissionChecker() {
        return new PermissionChecker(new PermissionUtils(), false);
    }

    @VisibleForTesting
    WifiUtils getWifiUtils(QuinoaContext quinoaContext, DeviceServices deviceServices, PermissionChecker permissionChecker) {
        return new WifiUtils(quinoaContext, deviceServices, permissionChecker);
    }

    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    ServiceController getServiceController(QuinoaContext quinoaContext, UserDataManager userDataManager, DeviceServices deviceServices, PermissionChecker permissionChecker) {
        return new ServiceController(quinoaContext, userDataManager, deviceServices, permissionChecker);
    }

    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        // Returns the shared singleton, unlike the other getters, which construct new objects.
        return GeneralEventLogger.INSTANCE;
    }

}
