package com.talvato.android.quinoa.lib;

import android.app.AlarmManager;
import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

public final class Sense360Triggers {
    private Sense360Triggers() {
        // no instances
    }

    /**
     * Triggers immediately the sensor annotating of the current visits
     *
     * @param context The application context of the calling application
     */
    public static void triggerInstantEventAnnotating(final Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantVisitAnnotating(false);
    }

    /**
     * Triggers immediately the visits uploading stage
     *
     * @param context The application context of the calling application
     */
    public static void triggerInstantEventUploading(final Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        PeriodicServiceScheduler periodicServiceScheduler = createPeriodicServiceScheduler(quinoaContext);
        periodicServiceScheduler.triggerInstantEventUploading(false);
    }

    /**
     * Returns the current configuration as a Json String. This will return config that is currently
     * saved on the device. This does not make a request to the server
     *
     * @param context The application context of the calling application
     * @return String The current config as Json
     */
    public static String getConfigString(final Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        ConfigFileReader fileReader = new ConfigFileReader();
        return fileReader.loadJsonString(ConfigDownloadService.getConfigFilePath(quinoaContext));
    }

    private static PeriodicServiceScheduler createPeriodicServiceScheduler(QuinoaContext quinoaContext) {
        AlarmManager alarmManager = quinoaContext.getAlarmManager();
        GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
        TimeHelper timeHelper = new TimeHelper();
        ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
        QuinoaNotificationManager quinoaNotificationManager = new QuinoaNotificationManager(quinoaContext, new QuinoaNotificationValidator());
        DataCollectionVerification dataCollectionVerification = new DataCollectionVerification(quinoaContext);

        return new PeriodicServiceScheduler(quinoaContext, alarmManager, gcmNetworkManager, scheduledServiceManager,
                quinoaNotificationManager, dataCollectionVerification);
    }
}
