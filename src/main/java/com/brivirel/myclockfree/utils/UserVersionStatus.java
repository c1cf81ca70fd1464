/*
 * Loads the version-code history once, when the lazily created singleton is built. If 151 is
 * absent, it seeds the history with 151, plus 150 when preferences hold a positive build number.
 * addVersion appends unseen codes, writes the whole list back and reloads it. isAtLeast compares
 * the smallest recorded code, never above 151, with a threshold that VersionCodes picks per store.
 */
package com.brivirel.myclockfree.utils;

import com.brivirel.myclockfree.AppPreferences;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.Const;

import java.util.ArrayList;

/**
 * Keeps the history of app version codes stored in preferences under the
 * prev_version_code key, so that fresh installs can be told apart from
 * updates of older versions.
 * */
public class UserVersionStatus {
    public enum VersionCodes {
        CODE_230(134, 133, 125);

        final int codeStandard;
        final int codeAlt; //alternative
        final int codeLegacy;

        private VersionCodes(int standard, int alt, int legacy) {
            codeStandard = standard;
            codeAlt = alt;
            codeLegacy = legacy;
        }

        public int getCode(){
            // Amazon is checked before Samsung, so CODE_230 resolves to 125 on Amazon, 133 on
            // Samsung and 134 elsewhere.
            return Const.isAmazon() ? codeLegacy : Const.isSamsung() ? codeAlt : codeStandard;
        }

    }

    private static UserVersionStatus instance;
    private ArrayList<Integer> versionHistory;

    private static final String PREV_VERSION_CODE_KEY = "prev_version_code";
    /**
     * Field initializers run before the constructor body, so prefs is already set when initHistory
     * reads it.
     */
    private final AppPreferences prefs = ClockApplication.getAppPreferences();

    private UserVersionStatus() {
        initHistory();
    }

    public static UserVersionStatus getInstance() {
        if (instance == null) {
            instance = new UserVersionStatus();
        }

        return instance;
    }

    private void loadHistory() {
        versionHistory = prefs.getList(PREV_VERSION_CODE_KEY, new ArrayList<Integer>(), true);
        if (versionHistory == null) {
            versionHistory = new ArrayList<Integer>();
        }
        AppLog.debug("UserVersionStatus", "====================VERSIONS_HISTORY====================");
        for (int i = 0; i < versionHistory.size(); i++) {
            AppLog.debug("UserVersionStatus", "" + versionHistory.get(i));
        }
        AppLog.debug("UserVersionStatus", "====================VERSIONS_HISTORY====================");
    }

    private void initHistory() {
        loadHistory();
        // Record 151 as the base version; a positive stored build number also records 150
        if (versionHistory.size() == 0 || !versionHistory.contains(151)) {
            addVersion(151);
            if (prefs.getBuildNumber() > 0) {
                addVersion(150);
            }
        }
    }

    public boolean addVersion(int versionCode) {
        // A duplicate leaves preferences untouched and returns false. Otherwise the reload
        // replaces the in-memory list with the one read back from preferences.
        if (!versionHistory.contains(versionCode)) {
            versionHistory.add(versionCode);
            prefs.putList(PREV_VERSION_CODE_KEY, versionHistory);
            loadHistory();
            return true;
        }
        return false;
    }

    /**
     * True only when the history holds 151 and nothing else, as right after seeding when the build
     * number is not positive.
     */
    public boolean hasOnlyBaseVersion(){
        return versionHistory.size() == 1 && versionHistory.contains(151);
    }

    private boolean isMinVersionAtLeast(int versionCode) {
        // Starting at 151 means codes above it never raise the minimum; e.g. history [151, 150,
        // 130] against 134 gives 130 < 134, so false, while [151] gives true.
        int minVersion = 151;
        for (int i = 0; i < versionHistory.size(); i++) {
            if (versionHistory.get(i) < minVersion) {
                minVersion = versionHistory.get(i);
            }
        }
        return minVersion >= versionCode;
    }

    public boolean isAtLeast(VersionCodes versionCode){
        return isMinVersionAtLeast(versionCode.getCode());
    }
}
