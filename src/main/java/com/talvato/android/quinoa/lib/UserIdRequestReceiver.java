package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;

/**
 * This class receives an ordered broadcast, retrieves any user ids and timestamps that other apps
 * may share and appends the quinoa lib user id to the result, if one is stored.
 * <p>
 * {@link UserIdResultReceiver} will receive the broadcast once each result receiver has finished
 * and will find the oldest user id.
 */
public class UserIdRequestReceiver extends BaseReceiver {

    /**
     * Ordered broadcast sent by apps that integrate the quinoa lib to share the user id.
     */
    public static final String ACTION_GET_USER_ID = "com.talvato.intent.action.GET_USER_ID";

    public static final String TAG = "UserIdRequestReceiver";

    public UserIdRequestReceiver() {
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        tracer.trace("Running UserId Request");

        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> userIdTimestamps = new ArrayList<>();
        ArrayList<String> adUserIds = new ArrayList<>();
        ArrayList<String> limitAdTrackingEnabledValues = new ArrayList<>();
        ArrayList<String> adUserIdTimestamps = new ArrayList<>();

        Bundle resultExtras = getResultExtras(true);

        if (hasValidUserIdData(resultExtras)) {
            addAllIfPresent(userIds, resultExtras.getStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS));
            addAllIfPresent(userIdTimestamps, resultExtras.getStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS));
        }

        if (hasValidAdUserIdData(resultExtras)) {
            addAllIfPresent(adUserIds, resultExtras.getStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_IDS));
            addAllIfPresent(limitAdTrackingEnabledValues, resultExtras.getStringArrayList(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES));
            addAllIfPresent(adUserIdTimestamps, resultExtras.getStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS));
        }

        // Add our own user id to the list
        QuinoaContext quinoaContext = getQuinoaContext(context);
        UserDataManager userDataManager = getUserDataManager(quinoaContext);
        if (userDataManager.hasUserId()) {
            String userId = userDataManager.getUserId();
            tracer.trace("Adding " + userId + " to list");
            userIds.add(userId);
            String creationTimestamp = String.valueOf(userDataManager.getCreationTimestamp());
            userIdTimestamps.add(creationTimestamp);

            if (userDataManager.hasAdvertisingInfo()) {
                String adUserId = userDataManager.getAdUserId();
                tracer.trace("Adding AD " + adUserId + " to list");
                adUserIds.add(adUserId);
                limitAdTrackingEnabledValues.add(String.valueOf(userDataManager.isLimitAdTrackingEnabled()));
                adUserIdTimestamps.add(creationTimestamp);
            }
        }

        // Build up list of user ids from all available apps and attach it to the broadcast
        resultExtras.putStringArrayList(UserIdResultReceiver.EXTRA_USER_IDS, userIds);
        resultExtras.putStringArrayList(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS, userIdTimestamps);
        resultExtras.putStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_IDS, adUserIds);
        resultExtras.putStringArrayList(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES, limitAdTrackingEnabledValues);
        resultExtras.putStringArrayList(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS, adUserIdTimestamps);
        setResultExtras(resultExtras);
    }

    private void addAllIfPresent(ArrayList<String> target, ArrayList<String> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    private boolean hasValidUserIdData(Bundle resultExtras) {
        return (resultExtras != null &&
                resultExtras.containsKey(UserIdResultReceiver.EXTRA_USER_IDS) &&
                resultExtras.containsKey(UserIdResultReceiver.EXTRA_USER_ID_TIMESTAMPS));
    }

    private boolean hasValidAdUserIdData(Bundle resultExtras) {
        return (resultExtras != null &&
                resultExtras.containsKey(UserIdResultReceiver.EXTRA_AD_USER_IDS) &&
                resultExtras.containsKey(UserIdResultReceiver.EXTRA_LIMIT_AD_TRACKING_ENABLED_VALUES) &&
                resultExtras.containsKey(UserIdResultReceiver.EXTRA_AD_USER_ID_TIMESTAMPS));
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    @VisibleForTesting
    UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }
}
