/*
 * Stores user identity and profile values in the multi-process SharedPreferences store
 * "QuinoaUser". Each setter writes through its own editor and returns the result of the
 * synchronous commit. Getters return defaults when a key is absent: "" for strings, false, 0, or
 * "{}" for demographic JSON. The user ID is kept together with its creation timestamp, and
 * demographic data is serialised with GlobalGson.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

public class UserDataManager {
    static final String USER_STORE = "QuinoaUser";
    /**
     * Despite the key name, it holds any ID passed to saveUserId, including the device Sense ID
     * that Sense360Internal saves.
     */
    static final String USER_ID_KEY = "user_email";
    static final String USER_ID_CREATION_TIMESTAMP_KEY = "user_email_creation_timestamp";
    static final String AD_USER_ID_KEY = "ad_user_id";
    static final String AD_LIMIT_TRACKING_ENABLED_KEY = "ad_limit_tracking_enabled";
    static final String DEMOGRAPHIC_DATA_KEY = "demographic_data";
    static final String THIRD_PARTY_USER_ID = "third_party_user_id";
    static final String EXTERNAL_RAW_DATA_FOLDER = "external_raw_data_folder";

    private SharedPreferences preferences;

    public UserDataManager(QuinoaContext quinoaContext) {
        preferences = quinoaContext.getMultiProcessSharedPreferences(USER_STORE);
    }

    public boolean saveUserId(String userId) {
        long currentTimestamp = System.currentTimeMillis();
        return saveUserId(userId, currentTimestamp);
    }

    boolean saveUserId(String userId, long creationTimestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every space character and lowercases with the default locale, so "AB C" is
        // stored as "abc"; tabs are kept. A null userId throws NullPointerException.
        editor.putString(USER_ID_KEY, userId.replaceAll(" ", "").toLowerCase());
        editor.putLong(USER_ID_CREATION_TIMESTAMP_KEY, creationTimestamp);
        // commit writes synchronously and returns false if the write fails, and that value is
        // passed on to the caller.
        return editor.commit();
    }

    public void removeUserId() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(USER_ID_KEY);
        editor.remove(USER_ID_CREATION_TIMESTAMP_KEY);
        editor.commit();
    }

    public String getUserId() {
        // The "" default is what hasUserId and ServiceController's code 8 check treat as having no
        // ID.
        return preferences.getString(USER_ID_KEY, "");
    }

    public boolean hasUserId() {
        return !TextUtils.isEmpty(getUserId());
    }

    public boolean saveDemographicData(DemographicData demographicData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEMOGRAPHIC_DATA_KEY, GlobalGson.INSTANCE.toJson(demographicData));
        return editor.commit();
    }

    public DemographicData getDemographicData() {
        // With nothing stored, "{}" is parsed, giving a DemographicData whose fields keep their
        // defaults.
        String demographicDataJson = preferences.getString(DEMOGRAPHIC_DATA_KEY, "{}");
        return GlobalGson.INSTANCE.fromJson(demographicDataJson, DemographicData.class);
    }

    public boolean saveAdvertisingInfo(String adId, boolean isLimitAdTrackingEnabled) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(AD_USER_ID_KEY, adId);
        editor.putBoolean(AD_LIMIT_TRACKING_ENABLED_KEY, isLimitAdTrackingEnabled);
        return editor.commit();
    }

    public String getAdUserId() {
        return preferences.getString(AD_USER_ID_KEY, "");
    }

    public boolean isLimitAdTrackingEnabled() {
        return preferences.getBoolean(AD_LIMIT_TRACKING_ENABLED_KEY, false);
    }

    public boolean hasAdvertisingInfo() {
        // Tests whether the keys exist, not their values, so an empty ad ID still counts once it
        // has been saved.
        boolean hasAdUserId = preferences.contains(AD_USER_ID_KEY);
        boolean hasAdLimitTracking = preferences.contains(AD_LIMIT_TRACKING_ENABLED_KEY);

        return hasAdUserId && hasAdLimitTracking;
    }

    public boolean saveThirdPartyUserId(String thirdPartyUserId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(THIRD_PARTY_USER_ID, thirdPartyUserId);
        return editor.commit();
    }

    public String getThirdPartyUserId() {
        return preferences.getString(THIRD_PARTY_USER_ID, "");
    }

    long getCreationTimestamp() {
        // Returns 0 when no ID has been saved; removeUserId deletes this key together with the ID.
        return preferences.getLong(USER_ID_CREATION_TIMESTAMP_KEY, 0);
    }

    public String getExternalRawDataFolderPath() {
        return preferences.getString(EXTERNAL_RAW_DATA_FOLDER, "");
    }

    public boolean setExternalRawDataFolder(String folderPath) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(EXTERNAL_RAW_DATA_FOLDER, folderPath);
        return editor.commit();
    }
}
