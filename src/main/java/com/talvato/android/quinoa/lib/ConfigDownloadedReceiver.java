/*
 * Handles the broadcast sent when a config download finishes. It refreshes the ConfigProvider
 * singleton whatever the result, and continues a testing flow only if the intent names a testing
 * feature. For surveys, success schedules the notification-checker alarm and failure shows a
 * failure notification. For data collection, success triggers location pulling and failure shows a
 * notification. The two getters create the testing helpers on each call and serve as test seams.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.SurveyNotificationTesting;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

/**
 * Receiver for config downloading completed event
 */
public class ConfigDownloadedReceiver extends BaseReceiver {

    /** Extra for result of config download */
    public static final String EXTRA_SUCCESS = "extra_success";
    private static final String TAG = "ConfigDownloadedReceiver";

    /**
     * Default constructor
     */
    public ConfigDownloadedReceiver() {
        // The tag is passed to the base receiver's constructor.
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        QuinoaContext quinoaContext = new QuinoaContext(context);

        // A missing extra reads as a failed download.
        boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        // The refresh runs before the result is looked at, so it also happens after a failed
        // download.
        configProvider.refreshConfig();
        tracer.trace("Config downloading completed with success: " + success);

        if (intent.hasExtra("extra_testing_feature")) {
            // The extra must hold a TestingFeatureType; switching on a null value throws a
            // NullPointerException.
            TestingFeatureType testingFeatureType = (TestingFeatureType) intent.getSerializableExtra("extra_testing_feature");
            postConfigDownloadAction(quinoaContext, testingFeatureType, success);
        }
    }

    private void postConfigDownloadAction(QuinoaContext quinoaContext, TestingFeatureType testingFeatureType, boolean success) {
        switch (testingFeatureType) {
            case SURVEY:
                SurveyNotificationTesting surveyNotificationTesting = getSurveyNotificationTesting(quinoaContext);
                if (success) {
                    surveyNotificationTesting.scheduleNewNotificationCheckerAlarm();
                } else {
                    surveyNotificationTesting.showConfigDownloadFailedNotification();
                }
                break;
            case DATA_COLLECTION:
                DataCollectionVerification dataCollectionVerification = getDataCollectionVerification(quinoaContext);
                if (success) {
                    dataCollectionVerification.triggerLocationPulling();
                } else {
                    dataCollectionVerification.showNotification("Failed to download config", false);
                }
                break;
            default:
                // Reached by any other enum constant; the download result is then only traced.
                tracer.traceWarning("Undefined testing feature: " + testingFeatureType);
                break;
        }
    }

    @VisibleForTesting
    SurveyNotificationTesting getSurveyNotificationTesting(QuinoaContext quinoaContext) {
        return new SurveyNotificationTesting(quinoaContext);
    }

    @VisibleForTesting
    DataCollectionVerification getDataCollectionVerification(QuinoaContext quinoaContext) {
        return new DataCollectionVerification(quinoaContext);
    }
}
