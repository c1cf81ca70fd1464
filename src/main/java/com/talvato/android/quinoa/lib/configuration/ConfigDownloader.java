/*
 * Downloads the sensor configuration over HTTP and turns the reply into a ConfigUpdate.
 * doInBackground builds the URL with buildUrl, sends a GET through a client from getOkHttpClient,
 * and hands the response to parseResponse. parseResponse decodes the JSON and stores the
 * SDK-active flag; outside log-device mode it also converts the four config sections and keeps the
 * notification only if it validates. Each failure on that path ends as a DOWNLOAD_FAILURE update
 * rather than an exception. onPostExecute then passes the update to the callbacks and broadcasts a
 * start or stop action when the server sent an active flag.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.QuinoaSettingsManager;
import com.talvato.android.quinoa.lib.RestartReceiver;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.Sense360;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.ContinuousComponentType;
import com.talvato.android.quinoa.lib.components.SensorComponentType;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.helpers.DeviceInfoParamsInterceptor;
import com.talvato.android.quinoa.lib.helpers.OkHttpSingleton;
import com.talvato.android.quinoa.lib.helpers.QueryParamsInterceptor;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Responsible for downloading the config over HTTP
 */
public class ConfigDownloader {

    private final static Tracer TRACER = new Tracer("ConfigDownloader");

    /**
     * Holds a copy of the list given to the constructor, so addCallback works even when the caller
     * passed an immutable list.
     */
    private final List<ConfigUpdateCallback> callbacks = new ArrayList<>(5);
    private final QuinoaContext quinoaContext;
    private final QuinoaNotificationManager quinoaNotificationManager;
    private final SdkManager sdkManager;
    /**
     * When true, parseResponse returns only the status and active flag with no config, and
     * onPostExecute skips the callbacks.
     */
    private final boolean logDeviceInfoAndCheckSdkState;

    public ConfigDownloader(List<ConfigUpdateCallback> callbacks,
                            QuinoaContext quinoaContext,
                            QuinoaNotificationManager quinoaNotificationManager,
                            SdkManager sdkManager,
                            boolean logDeviceInfoAndCheckSdkState) {
        this.callbacks.addAll(callbacks);
        this.quinoaContext = quinoaContext;
        this.quinoaNotificationManager = quinoaNotificationManager;
        this.sdkManager = sdkManager;
        this.logDeviceInfoAndCheckSdkState = logDeviceInfoAndCheckSdkState;
    }

    public void addCallback(ConfigUpdateCallback callback) {
        callbacks.add(callback);
    }

    @VisibleForTesting(otherwise = 2)
    ConfigUpdate doInBackground(ConfigDownloadRequest ... downloadRequests) {
        ConfigUpdate result;

        try {
            // Only the first request is used; an empty array throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into a failure like any
            // network or URL error.
            final HttpUrl httpUrl = buildUrl(downloadRequests[0]);
            TRACER.trace("Getting configuration from url " + httpUrl);

            OkHttpClient client = getOkHttpClient(downloadRequests[0].getUserId());

            Request request = new Request.Builder()
                    .url(httpUrl)
                    .get()
                    .build();

            // execute() is synchronous and blocks until the reply arrives, so this method must not
            // run on the Android main thread.
            Response response = client.newCall(request).execute();
            result = parseResponse(response);
        } catch (Exception e) {
            // Any exception from building the URL, building the client or executing the call goes
            // to the HTTP exception handler and is reported as DOWNLOAD_FAILURE.
            HttpExceptionHandler exceptionHandler = getHttpExceptionHandler();
            exceptionHandler.handle(TRACER, e);
            result = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
        }
        return result;
    }

    @VisibleForTesting(otherwise = 2)
    void onPostExecute(ConfigUpdate configUpdate) {
        // Outside log-device mode, callbacks receive every update, whether it succeeded or failed.
        if (callbacks != null && !logDeviceInfoAndCheckSdkState) {
            // Notify all listeners of the status update
            for (ConfigUpdateCallback callback : callbacks) {
                callback.statusChanged(configUpdate);
            }
        }

        // Start or stop the SDK based on the server instructions
        if (configUpdate.getStatus() == ConfigSettingsStatus.DOWNLOAD_SUCCESS
                && configUpdate.hasSdkActiveValue()) {
            TRACER.trace("Received isSdkActive = " + configUpdate.isSdkActive());
            Intent intent = quinoaContext.createIntent(RestartReceiver.class);
            intent.setAction(configUpdate.isSdkActive()
                    ? "com.talvato.android.quinoa.lib.intent.action.FORCE_START"
                    : "com.talvato.android.quinoa.lib.intent.action.FORCE_STOP");
            quinoaContext.sendBroadcast(intent);
        }
    }

    /**
     * Return the request Url
     *
     * @return the url
     */
    @VisibleForTesting(otherwise = 2)
    HttpUrl buildUrl(ConfigDownloadRequest configDownloadRequest) {
        // Example: with Wi-Fi connected, debug mode on and testing feature 3, the result is the
        // endpoint with w=true, debug=1 and test=3 appended to any query it already has.
        final String wifiAvailable = Boolean.toString(new DeviceServices(quinoaContext).isWifiConnected());
        // HttpUrl.parse returns null for an unparseable endpoint, so the next line then throws and
        // doInBackground reports a failure.
        HttpUrl parsedUrl = HttpUrl.parse(getBaseUrl());

        HttpUrl.Builder urlWithParametersBuilder = parsedUrl.newBuilder();
        urlWithParametersBuilder.addQueryParameter("w", wifiAvailable);
        if (sdkManager.isInDebugMode()) {
            urlWithParametersBuilder.addQueryParameter("debug", String.valueOf(1));
        }
        if (configDownloadRequest.hasTestingFeature()) {
            urlWithParametersBuilder.addQueryParameter("test", String.valueOf(configDownloadRequest.getTestingFeatureId()));
        }
        return urlWithParametersBuilder.build();
    }

    private DeviceInfoParamsInterceptor getDeviceInfoParamsInterceptor() {
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        SdkManager sdkManager = new SdkManager(quinoaContext);
        // The opt-out state is read once, when the client is built, and the interceptor receives
        // it as a fixed value.
        boolean isUserOptedOut = Sense360.isUserOptedOut(quinoaContext.getContext());
        return new DeviceInfoParamsInterceptor(deviceServices, sdkManager, isUserOptedOut);
    }

    private ConfigUpdate parseResponse(Response response) {
        ConfigUpdate result;
        final QuinoaNotificationValidator notificationValidator = new QuinoaNotificationValidator();
        try {
            final String logMessage = logDeviceInfoAndCheckSdkState ? "Log Device Info and Check SDK State " : "";
            TRACER.trace(logMessage + "HTTP Code is " + response.code());
            // The body is read before the status check so that error replies can be logged too;
            // string() consumes the body, so it can be read only once.
            String body = response.body().string();
            if (response.isSuccessful()) {
                TRACER.trace("Received response: " + body);
                final ConfigDownloadResponse configDownloadResponse = GlobalGson.INSTANCE.fromJson(body, ConfigDownloadResponse.class);

                final Boolean isSdkActive = configDownloadResponse.getIsSdkActive();
                // The flag is stored before the config is converted, so it is kept even when the
                // conversion later throws and the update becomes a failure.
                sdkManager.setSdkActive(isSdkActive);

                if (logDeviceInfoAndCheckSdkState) {
                    // In log-device mode the config is null and any notification in the reply is
                    // dropped.
                    final ConfigSettingsStatusResult configSettingsStatusResult = new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS, null, isSdkActive);
                    result = new ConfigUpdate(configSettingsStatusResult);
                } else {
                    QuinoaNotification notification = configDownloadResponse.getNotification();
                    TRACER.trace("Received notification: " + notification);

                    // An invalid notification does not fail the download; it is dropped and the
                    // config still goes through.
                    if (notification != null && !notificationValidator.isValid(notification)) {
                        // Ignore invalid notification by setting to null
                        notification = null;
                    }

                    // Throws ConfigDownloadException when the config or one of its required parts
                    // is missing; the catch below turns that into DOWNLOAD_FAILURE.
                    SensorConfigSettings config = convertToSensorConfigSettings(configDownloadResponse.getSensorConfigDownloadResponse());
                    ConfigSettingsStatusResult configSettingsStatusResult = new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS, config,
                            isSdkActive);

                    result = new ConfigUpdate(configSettingsStatusResult, notification);
                }
            } else {
                TRACER.traceWarning("Received bad response with status code " + response.code() + ": " + body);
                result = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
            }
        } catch (Exception e) {
            TRACER.traceError(e);
            result = new ConfigUpdate(new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_FAILURE));
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    private SensorConfigSettings convertToSensorConfigSettings(SensorConfigDownloadResponse sensorConfigDownloadResponse)
            throws ConfigDownloadException {
        // Requires the config object, its id and the COMPONENTS, GENERAL, CONTINUOUS and
        // DATA_COLLECTION sections, while a null name is allowed; each section is cast without a
        // check, so a value that is not a JSON object throws ClassCastException, and a null
        // settings map throws NullPointerException.
        if (sensorConfigDownloadResponse == null) {
            throw new ConfigDownloadException("Sensor config cannot be null.");
        }

        Integer configId = sensorConfigDownloadResponse.getId();
        String configName = sensorConfigDownloadResponse.getName();
        if (configId == null) {
            throw new ConfigDownloadException("Missing config id");
        }

        Map<String, Object> componentSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("COMPONENTS");
        if (componentSettings == null) {
            throw new ConfigDownloadException("Missing component settings");
        }

        Map<String, Object> generalSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("GENERAL");
        if (generalSettings == null) {
            throw new ConfigDownloadException("Missing general settings");
        }

        Map<String, Object> continuousSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("CONTINUOUS");
        if (continuousSettings == null) {
            throw new ConfigDownloadException("Missing continuous settings");
        }

        Map<String, Object> dataCollectionSettings = (Map<String, Object>) sensorConfigDownloadResponse.getSettings().get("DATA_COLLECTION");
        if (dataCollectionSettings == null) {
            throw new ConfigDownloadException("Missing data collection settings");
        }

        // Sections are added only after all four maps are known to exist, so a partly built result
        // is never returned.
        SensorConfigSettings result = new SensorConfigSettings(configId, configName);
        addComponents(result, componentSettings);
        addGeneralConfigs(result, generalSettings);
        addContinuousComponents(result, continuousSettings);
        addDataCollectionConfigs(result, dataCollectionSettings);

        TRACER.trace("Converted response: " + result);

        return result;
    }

    private void addComponents(SensorConfigSettings sensorConfigSettings, Map<String, Object> componentSettings) {
        // Keys with no matching SensorComponentType are logged and skipped rather than failing the
        // download; each matched value is cast to a map, and a non-object throws out to
        // parseResponse.
        for (String componentTypeName : componentSettings.keySet()) {
            SensorComponentType componentType = SensorComponentType.getByName(componentTypeName);
            if (componentType != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> settings = (Map<String, Object>) componentSettings.get(componentTypeName);
                sensorConfigSettings.addSensorSection(componentType, settings);
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing SensorComponentType for " + componentTypeName));
            }
        }
    }

    private void addGeneralConfigs(SensorConfigSettings sensorConfigSettings, Map<String, Object> generalSettings) {
        // Follows the same skip-and-log rule as addComponents, matched against GeneralConfigType.
        for (String generalSectionType : generalSettings.keySet()) {
            GeneralConfigType generalConfigType = GeneralConfigType.getByName(generalSectionType);
            if (generalConfigType != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> settings = (Map<String, Object>) generalSettings.get(generalSectionType);
                sensorConfigSettings.addGeneralSection(generalConfigType, settings);
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing GeneralConfigType for " + generalSectionType));
            }
        }
    }

    private void addContinuousComponents(SensorConfigSettings sensorConfigSettings, Map<String, Object> continuousSettings) {
        // Follows the same skip-and-log rule, matched against ContinuousComponentType.
        for (String continuousComponentTypeName : continuousSettings.keySet()) {
            ContinuousComponentType continuousComponentType = ContinuousComponentType.getByName(continuousComponentTypeName);
            if (continuousComponentType != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> settings = (Map<String, Object>) continuousSettings.get(continuousComponentTypeName);
                sensorConfigSettings.addContinuousSection(continuousComponentType, settings);
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing ContinuousComponentType for " + continuousComponentTypeName));
            }
        }
    }

    private void addDataCollectionConfigs(SensorConfigSettings sensorConfigSettings, Map<String, Object> dataCollectionSettings) {
        // Follows the same skip-and-log rule, matched against DataCollectionConfigType.
        for (String dataCollectionSectionType : dataCollectionSettings.keySet()) {
            DataCollectionConfigType dataCollectionType = DataCollectionConfigType.getByName(dataCollectionSectionType);
            if (dataCollectionType != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> settings = (Map<String, Object>) dataCollectionSettings.get(dataCollectionSectionType);
                sensorConfigSettings.addDataCollectionSection(dataCollectionType, settings);
            } else {
                TRACER.traceError(new ConfigDownloadException("Missing DataCollectionConfigType for " + dataCollectionSectionType));
            }
        }
    }

    @VisibleForTesting
    OkHttpClient getOkHttpClient(String userId) {
        // newBuilder shares the singleton client's connection pool and settings; the added
        // interceptors run in the order added, query parameters first, then device info.
        return OkHttpSingleton.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new QueryParamsInterceptor(quinoaContext, userId))
                .addInterceptor(getDeviceInfoParamsInterceptor())
                .build();
    }

    @VisibleForTesting
    HttpExceptionHandler getHttpExceptionHandler() {
        return new HttpExceptionHandler();
    }

    @VisibleForTesting
    String getBaseUrl() {
        // Read from the settings singleton on each call, so a changed endpoint applies to the next
        // download.
        return QuinoaSettingsManager.getInstance().getConfigurationEndpoint();
    }
}
