/*
 * Applies a downloaded configuration: download registers this object as the downloader's callback
 * and runs the request, and statusChanged, when handed an update that passes updateIsValid,
 * reschedules periodic alarms from the new settings, saves the notification and the config file,
 * and then tells CollectorService the config changed. The file write is followed by a refresh of
 * ConfigProvider's shared cached settings, so later lookups reload rather than keep the old
 * values.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.CollectorService;
import com.talvato.android.quinoa.lib.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;

import java.io.File;

/**
 * Handles any configuration settings updates that may have occurred.
 * This includes saving new settings or updating any specific components that may have changed with the config
 */
public class ConfigSettingsLoader implements ConfigUpdateCallback {

    public static final String SETTINGS_FILE_NAME = "sense-config.json";

    private final QuinoaContext quinoaContext;
    private final String filename;
    private final File directory;
    private final ConfigFileWriter configFileWriter;
    private final PeriodicServiceScheduler periodicServiceScheduler;
    private final QuinoaNotificationManager notificationManager;

    public ConfigSettingsLoader(QuinoaContext quinoaContext, ConfigFileWriter configFileWriter,
                                PeriodicServiceScheduler periodicServiceScheduler,
                                QuinoaNotificationManager notificationManager, File directory, String filename) {
        this.quinoaContext = quinoaContext;
        this.configFileWriter = configFileWriter;
        this.filename = filename;
        this.directory = directory;
        this.periodicServiceScheduler = periodicServiceScheduler;
        this.notificationManager = notificationManager;
    }

    @Override
    public void statusChanged(ConfigUpdate update) {
        // An update that fails the check changes nothing: no alarm, file or service update.
        if (updateIsValid(update)) {
            updateAlarms(update);
            // Saving happens before the service is started, so ConfigProvider has already been
            // refreshed by the time the intent is sent.
            save(update);
            updateCollectorServiceComponents();
        }
    }

    private void save(ConfigUpdate update) {
        notificationManager.saveNotification(update.getNotification());
        saveNewConfiguration(update.getConfigSettingsStatusResult());
    }

    public boolean download(String url, int delay, ConfigDownloader configDownloader) {
        configDownloader.addCallback(this);
        return makeCall(url, delay, configDownloader);
    }

    @VisibleForTesting
    boolean makeCall(String url, int delay, ConfigDownloader configDownloader) {
        ConfigDownloadRequest params = new ConfigDownloadRequest(url, delay);
        // doInBackground and onPostExecute are called one after the other on the calling thread,
        // and this method returns only after both have returned.
        ConfigUpdate configUpdate = configDownloader.doInBackground(params);
        configDownloader.onPostExecute(configUpdate);

        // The result reflects only the download status: a DOWNLOAD_SUCCESS limited to logging
        // device info returns true even though updateIsValid rejects it.
        return configUpdate.getStatus() == ConfigSettingsStatus.DOWNLOAD_SUCCESS;
    }

    @VisibleForTesting
    boolean updateIsValid(ConfigUpdate configUpdate) {
        ConfigSettingsStatus status = configUpdate.getStatus();

        // Only a successful download that is not limited to logging device info is applied
        boolean validUpdate = status.equals(ConfigSettingsStatus.DOWNLOAD_SUCCESS) &&
                !configUpdate.loggingDeviceInfoOnly();

        // If it's been explicitly sent on the update process to turn off SDK or on again then respect it
        if (configUpdate.hasSdkActiveValue()){
            // An explicit flag can only veto: for example a successful full download with the SDK
            // flag set to false is rejected, while an update with no flag keeps the result of the
            // status check.
            validUpdate = validUpdate && configUpdate.isSdkActive();
        }

        return validUpdate;
    }

    private void updateAlarms(ConfigUpdate update) {
        // Alarms are rescheduled from the update's own settings for these four general section
        // types, not from ConfigProvider, which is refreshed only later in save.
        periodicServiceScheduler.updateAlarm(update.getSensorConfigSettings(),
                GeneralConfigType.CONFIGURATION,
                GeneralConfigType.EVENT_UPLOAD,
                GeneralConfigType.HOME_DETERMINATION,
                GeneralConfigType.ERROR_UPLOADING);

        periodicServiceScheduler.updateNotificationChecker(update);
    }

    private void saveNewConfiguration(ConfigSettingsStatusResult configSettingsStatusResult) {
        File configFile = new File(directory, filename);
        // mkdirs creates any missing parent directories before the write; its result is ignored
        // because it is also false when the directory already exists.
        directory.mkdirs();
        configFileWriter.write(configFile, configSettingsStatusResult);
        ConfigProvider.INSTANCE.refreshConfig();
    }

    private void updateCollectorServiceComponents() {
        Intent updateIntent = new Intent(quinoaContext.getContext(), CollectorService.class);
        // The extra marks this start as a config change for CollectorService.
        updateIntent.putExtra("extra_config_updated", true);
        quinoaContext.startService(updateIntent);
    }
}
