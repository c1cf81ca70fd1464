package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.exceptions.Sense360RawDataShareIoException;
import com.talvato.android.quinoa.lib.notifications.ThirdPartyClickNotificationReceiver;
import com.talvato.android.quinoa.lib.notifications.external.InvalidNotificationDataException;
import com.talvato.android.quinoa.lib.notifications.external.NotificationClickData;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

import java.io.File;

/**
 * The SDKs external interface. This class is provided to launch the SDK within the host app's
 * process. All methods should use basic types and have enough exception handling
 */
public final class Sense360 {

    private static final Tracer TRACER = new Tracer(Sense360.class.getSimpleName());

    private Sense360() { }

    /**
     * Start the SDK as a user initiated start.
     *
     * @param context the context that will be converted to the application context
     * @param inDebugMode true if the SDK should run in debug mode
     * @return The integer resultCode of the start operation
     */
    public static int start(Context context, boolean inDebugMode) {
        // This is a user initiated start; RestartReceiver passes false for starts it triggers.
        return Sense360Internal.start(context, true, inDebugMode);
    }

    /**
     * Called only if the user has previously given explicit permission via the app UI
     * This method should only be called if your app's UI asks the user for permission to
     * turn Sense360 on or off.
     *
     * @param context the context, can be the application context
     * @return The resultCode of the Sense360.start method, or 1 on error
     */
    public static int userOptIn(Context context) {
        // Any exception, including one thrown by start, is logged and reported as result 1.
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            // Explicit app usage of userOptIn indicates the user has given explicit permission so
            // clear the isPermanentlyStopped flag
            SdkManager sdkManager = new SdkManager(quinoaContext);
            sdkManager.setPermanentlyStopped(false);
            return start(context, sdkManager.isInDebugMode());
        } catch (Exception e) {
            TRACER.traceWarning("userOptIn", e);
        }
        return 1;
    }

    /**
     * Called only if the user has previously given explicit permission via the app UI OR
     * not asked at all.  This is intended for app usages where an explicit user opt-out
     * mechanism is provided.  If this method is called, other methods such as userOptIn
     * must be used to disable the opt-out
     *
     * @param context the context, can be the application context
     */
    public static void userOptOut(Context context) {
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            // The flag is stored before stopping, so it stays set even if stop throws. Only
            // userOptIn clears it.
            sdkManager.setPermanentlyStopped(true);
            Sense360Internal.stop(context);
        } catch (Exception e) {
            TRACER.traceWarning("userOptOut", e);
        }
    }

    /**
     * Returns true if the user has opted out of the SDK.
     *
     * @param context An Android context object
     * @return true if opted out of the SDK, false otherwise
     */
    public static boolean isUserOptedOut(Context context) {
        boolean isUserOptedOut = false;
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            // Returns false when reading the flag fails, so an error reads as not opted out.
            isUserOptedOut = sdkManager.isPermanentlyStopped();
        } catch (Exception e) {
            TRACER.traceWarning("isUserOptedOut", e);
        }
        return isUserOptedOut;
    }

    /**
     * Re-enable survey notifications.
     *
     * @param context A context. Used to retrieve an application context.
     */
    public static void enableSurveyNotifications(Context context) {
        toggleSurveyNotificationsState(context, true);
    }

    /**
     * Disable showing of further survey notifications until they've been re-enabled.
     *
     * @param context A context. Used to retrieve an application context.
     */
    public static void disableSurveyNotifications(Context context) {
        toggleSurveyNotificationsState(context, false);
    }

    /**
     * Errors are only logged, and callers get no signal that the setting was not stored.
     */
    private static void toggleSurveyNotificationsState(final Context context, final boolean toState) {
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            sdkManager.setShowSurveyNotifications(toState);
        } catch (Exception e) {
            TRACER.traceWarning("toggleSurveyNotificationsState", e);
        }
    }

    /**
     * Determine whether an app supports showing survey notifications.
     *
     * @param context A context. Used to retrieve an application context.
     * @return true if notifications will be shown.
     */
    public static boolean isSurveyNotificationsEnabled(Context context) {
        // Defaults to false, so a failure reports notifications as disabled.
        boolean result = false;
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            result = sdkManager.canShowSurveyNotifications();
        } catch (Exception e) {
            TRACER.traceWarning("isSurveyNotificationsEnabled", e);
        }
        return result;
    }

    /**
     * Should be called by apps wanting to provide demographic data to be attributed to this device.
     *
     * @param context A context for the application
     * @param demographicData The demographic attributes for this device.
     */
    public static void passDemographicData(@NonNull Context context, @NonNull DemographicData demographicData) {
        // Failures while saving are only logged, never thrown to the host app.
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            UserDataManager userDataManager = new UserDataManager(quinoaContext);
            userDataManager.saveDemographicData(demographicData);
        } catch (Exception e) {
            TRACER.traceWarning("passDemographicData", e);
        }
    }

    /**
     * Should be called by apps wanting to provide their userId.
     *
     * @param context A context for the application
     * @param userId The third party user id.
     */
    public static void passThirdPartyUserId(Context context, String userId) {
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            UserDataManager userDataManager = new UserDataManager(quinoaContext);
            userDataManager.saveThirdPartyUserId(userId);
        } catch (Exception e) {
            TRACER.traceWarning("passThirdPartyUserId", e);
        }
    }

    /**
     * Should be called by the host app whenever a Sense360 (or potentially other third party)
     * notification has been clicked.
     *
     * @param context A context for the application
     * @param notificationClickData The data of the clicked notification.
     * @throws InvalidNotificationDataException If there is an attempt to pass notification click
     *                                          data containing missing or invalid data.
     */
    public static void notificationClicked(Context context, NotificationClickData notificationClickData)
            throws InvalidNotificationDataException {
        // Validation runs outside the try block, so these two exceptions reach the caller. Errors
        // during the broadcast are only logged.
        if (notificationClickData == null) {
            throw new InvalidNotificationDataException("Notification click data is null.");
        }
        if (TextUtils.isEmpty(notificationClickData.getNotificationId())) {
            throw new InvalidNotificationDataException("Notification id missing from notification click data.");
        }
        try {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            // Explicit intent to the SDK's own receiver, carrying the id under
            // extra_notification_id.
            Intent clickIntent = quinoaContext.createIntent(ThirdPartyClickNotificationReceiver.class);
            clickIntent.putExtra("extra_notification_id",
                    notificationClickData.getNotificationId());
            quinoaContext.sendBroadcast(clickIntent);
        } catch (Exception e) {
            TRACER.traceWarning("notificationClicked", e);
        }
    }

    /**
     * Should be called by the host app to set the location where the raw Sense360 files will
     * be written to for access by other applications or services.
     *
     * @param context               A context to retrieve the application context
     * @param folder                The location to share the files
     * @throws Sense360RawDataShareIoException Thrown when the folder set is not writable or non-existent
     */
    public static void setSharedRawDataFolder(Context context, File folder) throws Sense360RawDataShareIoException{
        // Unlike most methods here, nothing is caught. init runs first, and a missing or read-only
        // folder throws to the caller.
        Sense360Internal.init(context);
        if (!folder.exists()) {
            throw new Sense360RawDataShareIoException("Cannot set Shared Raw Data Folder: does not exist: " + folder.getAbsolutePath());
        }
        if (!folder.canWrite()) {
            throw new Sense360RawDataShareIoException("Cannot set Shared Raw Data Folder: not writable: " + folder.getAbsolutePath());
        }
        QuinoaContext quinoaContext = new QuinoaContext(context);
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        // Stored as an absolute path, so a relative File is resolved against the current working
        // directory at the time of this call.
        userDataManager.setExternalRawDataFolder(folder.getAbsolutePath());
    }

    /**
     * Retrieves the path of the shared raw data folder.
     *
     * @param context A context for the application
     * @return The path of the shared raw data folder.
     */
    public static String getSharedRawDataFolderPath(Context context) {
        // init runs before the stored path is read.
        Sense360Internal.init(context);
        QuinoaContext quinoaContext = new QuinoaContext(context);
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        return userDataManager.getExternalRawDataFolderPath();
    }

    /**
     * Returns SDK to the original behaviour and removes a shared location if one was set
     *
     * @param context A context for the application
     */
    public static void unsetSharedRawDataFolder(Context context) throws Sense360RawDataShareIoException {
        Sense360Internal.init(context);
        new UserDataManager(new QuinoaContext(context)).setExternalRawDataFolder("");
    }

}
