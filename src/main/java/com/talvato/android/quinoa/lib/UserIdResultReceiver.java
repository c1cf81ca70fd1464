package com.talvato.android.quinoa.lib;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;

/**
 * This class receives the result of an ordered broadcast sent from the quinoa lib and will find
 * the user id which has been generated the earliest and save it as the quinoa lib user id. It will
 * additionally refresh the advertising id and limit ad tracking preference.
 */
public class UserIdResultReceiver extends BaseReceiver {

    /**
     * Extra containing an ArrayList of user ids collected from multiple apps.
     */
    public static final String EXTRA_USER_IDS = "extra_user_ids";

    /**
     * Extra containing an ArrayList of user id timestamps which represent the time an app first
     * generated its id. This list has a one to one relationship with ids in {@link #EXTRA_USER_IDS}.
     */
    public static final String EXTRA_USER_ID_TIMESTAMPS = "extra_user_id_timestamps";

    /**
     * Extra containing an ArrayList of Ad ids collected from multiple apps.
     */
    public static final String EXTRA_AD_USER_IDS = "extra_ad_user_ids";

    /**
     * Extra containing an ArrayList of limit ad tracking values collected from multiple apps.
     */
    public static final String EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES = "extra_limit_ad_tracking_enabled_values";

    /**
     * Extra containing an ArrayList of Ad user id timestamps. This list has a one to one
     * relationship with ids in {@link #EXTRA_AD_USER_IDS}.
     */
    public static final String EXTRA_AD_USER_ID_TIMESTAMPS = "extra_ad_user_id_timestamps";

    private static final String TAG = "UserIdResultReceiver";

    public UserIdResultReceiver() {
        super(TAG);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void receive(Context context, @NonNull Intent intent) {
        tracer.trace("Running UserId Result");

        Bundle resultExtras = getResultExtras(true);

        if (hasValidUserIdData(resultExtras)) {
            ArrayList<String> userIds = resultExtras.getStringArrayList(EXTRA_USER_IDS);
            ArrayList<String> userIdTimestamps = resultExtras.getStringArrayList(EXTRA_USER_ID_TIMESTAMPS);

            int index = getIndexWithOldestUserId(userIdTimestamps);

            if (index != -1 && userIds != null && index < userIds.size()) {

                String oldestUserId = userIds.get(index);
                String creationTimestamp = userIdTimestamps.get(index);

                QuinoaContext quinoaContext = getQuinoaContext(context);
                UserDataManager userDataManager = getUserDataManager(quinoaContext);

                // Save the oldest user id
                tracer.trace("Saving " + oldestUserId + " created at " + creationTimestamp + " as the oldest one");
                userDataManager.saveUserId(oldestUserId, Long.parseLong(creationTimestamp));

                // If we have values for the ad user id then save that as well
                if (hasValidAdUserIdData(resultExtras)) {
                    ArrayList<String> adUserIds = resultExtras.getStringArrayList(EXTRA_AD_USER_IDS);
                    ArrayList<String> limitAdTrackingEnabledValues = resultExtras.getStringArrayList(EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES);
                    int adIndex = getIndexWithOldestUserId(resultExtras.getStringArrayList(EXTRA_AD_USER_ID_TIMESTAMPS));

                    if (adIndex != -1
                            && adUserIds != null && adIndex < adUserIds.size()
                            && limitAdTrackingEnabledValues != null && adIndex < limitAdTrackingEnabledValues.size()) {
                        String adUserId = adUserIds.get(adIndex);
                        boolean limitAdTrackingEnabled = Boolean.parseBoolean(limitAdTrackingEnabledValues.get(adIndex));
                        tracer.trace("Saving " + adUserId + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled);
                        userDataManager.saveAdvertisingInfo(adUserId, limitAdTrackingEnabled);
                    }
                }

                // Keep the broadcast alive while the advertising info is checked asynchronously;
                // the checker receives the pending result to finish the broadcast.
                BroadcastReceiver.PendingResult pendingResult = goAsync();
                AdvertisingInfoChecker advertisingInfoChecker = getAdvertisingInfoChecker(quinoaContext, userDataManager, getDeviceServices(quinoaContext), pendingResult);
                advertisingInfoChecker.start();
            }
        }
    }

    private boolean hasValidUserIdData(Bundle resultExtras) {
        return (resultExtras != null &&
                resultExtras.containsKey(EXTRA_USER_IDS) &&
                resultExtras.containsKey(EXTRA_USER_ID_TIMESTAMPS));
    }

    private boolean hasValidAdUserIdData(Bundle resultExtras) {
        return (resultExtras != null &&
                resultExtras.containsKey(EXTRA_AD_USER_IDS) &&
                resultExtras.containsKey(EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES) &&
                resultExtras.containsKey(EXTRA_AD_USER_ID_TIMESTAMPS));
    }

    private int getIndexWithOldestUserId(ArrayList<String> userIdTimestamps) {
        // find the oldest user id
        int index = -1;

        if (userIdTimestamps != null) {
            long oldestTimestamp = Long.MAX_VALUE;

            for (int c = 0; c < userIdTimestamps.size(); c++) {
                Long creationTimestamp = parseTimestamp(userIdTimestamps.get(c));

                if (creationTimestamp != null && (index == -1 || creationTimestamp < oldestTimestamp)) {
                    index = c;
                    oldestTimestamp = creationTimestamp;
                }
            }
        }

        return index;
    }

    private Long parseTimestamp(String timestamp) {
        try {
            return Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    DeviceServices getDeviceServices(QuinoaContext quinoaContext) {
        return new DeviceServices(quinoaContext);
    }

    @VisibleForTesting
    AdvertisingInfoChecker getAdvertisingInfoChecker(QuinoaContext quinoaContext, UserDataManager userDataManager, DeviceServices deviceServices, BroadcastReceiver.PendingResult pendingResult) {
        return new AdvertisingInfoChecker(quinoaContext, deviceServices, userDataManager, pendingResult);
    }
}
