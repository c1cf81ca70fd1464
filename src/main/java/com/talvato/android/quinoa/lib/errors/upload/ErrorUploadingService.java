/*
 * A GCM Network Manager task that uploads collected errors when configuration allows, then records
 * when it ran. runTask builds a QuinoaContext from the application context and reads the current
 * config status. uploadErrors then checks in turn for config settings, a url in the
 * ERROR_UPLOADING general section, and a non-empty user id, tracing the reason when it stops at
 * the first one missing. Only when all three are present are the stored errors taken from
 * ErrorManager and handed to ErrorUploader.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.ErrorManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * <p>
 * This class is responsible for uploading errors to the www.
 * </p>
 *
 */

public class ErrorUploadingService extends BaseGcmTaskService {

    /**
     * Key under which ScheduledServiceManager stores this task's last execution time.
     */
    public static final String TAG = "ErrorUploadingService";

    /**
     * No setup is needed here, because runTask creates its own context on every run.
     */
    @Override
    public void initializeTask(QuinoaContext quinoaContext) {
        // no-op
    }


    @Override
    public int runTask(TaskParams params) {
        tracer.trace("Uploading errors");
        QuinoaContext quinoaContext = new QuinoaContext(getApplicationContext());

        // The config result may be null. uploadErrors handles that case by tracing and returning
        // without sending anything.
        uploadErrors(quinoaContext, getConfigSettingsStatusResult());

        // The run time is saved after uploadErrors returns, including runs where the upload was
        // skipped for missing config or user id.
        ScheduledServiceManager shceduledServiceManager = getScheduledServiceManager(quinoaContext);
        shceduledServiceManager.saveLastExecutionTime(TAG);

        // Reports success whatever happened during the upload, so GcmNetworkManager does not
        // reschedule the run as a failure.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    /**
     * Package-visible so that tests can supply a config result without going through
     * ConfigProvider.
     */
    @VisibleForTesting
    ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        return ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
    }

    private void uploadErrors(QuinoaContext quinoaContext, @Nullable ConfigSettingsStatusResult configSettingsStatusResult) {

        if (configSettingsStatusResult == null || configSettingsStatusResult.getSensorConfigSettings() == null) {
            tracer.trace("Not sending errors. No config settings.");
        } else {
            // The section is looked up by the name that the enum constant's toString returns.
            GeneralConfigSection errorUploadingConfig = configSettingsStatusResult.getSensorConfigSettings().getGeneralSections()
                    .get(GeneralConfigType.ERROR_UPLOADING.toString());
            String url = errorUploadingConfig.getStringValue("url");

            if ((url != null)){
                String userId = getUserDataManager(quinoaContext).getUserId();
                // TextUtils.isEmpty treats null and an empty string alike, so either one skips the
                // upload.
                if (!TextUtils.isEmpty(userId)) {
                    ErrorUploader errorUploader = getErrorUploader(quinoaContext, url, userId, new DeviceServices(quinoaContext).getGooglePlayServicesVersion());
                    // Errors are fetched through getErrorsAndClear before any sending begins, and
                    // nothing here puts them back if an upload fails.
                    errorUploader.sendErrors(getErrorManager(quinoaContext).getErrorsAndClear());
                } else {
                    tracer.trace("Not sending errors. No user id.");
                }
            } else {
                tracer.trace("Not sending errors. No url in General section of configs.");
            }
        }
    }

    @VisibleForTesting
    ErrorManager getErrorManager(QuinoaContext context) {
        return new ErrorManager(context);
    }

    @VisibleForTesting
    ErrorUploader getErrorUploader(QuinoaContext quinoaContext, String url, String userId, int gmsVersion) {
        return new ErrorUploader(quinoaContext, url, userId, gmsVersion);
    }

    @VisibleForTesting
    ConfigFileReader getConfigFileReader() {
        return new ConfigFileReader();
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        // Each call builds a new manager with a new TimeHelper.
        return new ScheduledServiceManager(quinoaContext, new TimeHelper());
    }
}
