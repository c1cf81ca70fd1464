/*
 * Holds the string keys that code reads from configuration sections; a key such as INTERVAL_MS is
 * passed as the name to ConfigProvider's getters, which look it up in a section's settings map and
 * fall back to the caller's default, logging a warning, when the key is absent. The class only
 * groups constants and cannot be instantiated.
 */
package com.talvato.android.quinoa.lib.configuration;

/**
 * Keys used to look up values in the dynamic config, shared by the various classes within the SDK.
 */
public final class ConfigKeys {

    /**
     * Changing any value below changes which key is looked up; a mismatch with the downloaded
     * config yields the caller's default rather than an exception.
     */
    public static final String ENABLED = "enabled";
    public static final String ALERT_TYPE_STR = "alertTypeStr";

    public static final String INTERVAL = "interval";
    public static final String INTERVAL_MS = "intervalMs";
    public static final String MIN_TIME_INTERVAL = "minTimeInterval";
    public static final String MIN_DISTANCE_INTERVAL = "minDistanceInterval";
    public static final String CLEAR_SHARED_RAW_DATA = "clearSharedRawData";
    /**
     * The constant's value, not its name, is the JSON key that is read, so a section must contain
     * shareRawDataWithPartner for this setting to be found.
     */
    public static final String ENABLE_SHARED_RAW_DATA = "shareRawDataWithPartner";

    public static final String COLLECT = "collect";
    public static final String STRICT = "strict";
    public static final String HOME = "home";
    public static final String WORK = "work";
    public static final String LEVEL = "level";
    public static final String RESTRICTED_START_TIME_HOUR = "restrictedStartTimeHour";
    public static final String RESTRICTED_END_TIME_HOUR = "restrictedEndTimeHour";
    public static final String LOC_REQUEST_EXPIRATION_MS = "locRequestExpirationMs";
    public static final String LOC_REQUEST_INTERVAL_MS = "locRequestIntervalMs";
    public static final String MAX_ACCURACY_M = "maxAccuracyM";
    public static final String WIFI_TRIGGER = "wifiTrigger";
    public static final String PRIORITY = "priority";
    public static final String BUCKET = "bucket";
    public static final String LOOK_BACK_DAYS = "lookBackDays";
    public static final String SKIP = "skip";
    public static final String SCAN_TIME_MS = "scanTimeMs";

    public static final String MAX_REFRESHES = "maxRefreshes";
    public static final String ARRIVAL_PULL_INTERVAL_OVERRIDE_MS = "arrivalPullIntervalOverrideMs";
    public static final String REFRESH_INTERVAL_HOURS = "refreshIntervalHours";
    public static final String MAX_CONTINUOUS_FILE_SIZE_KB = "maxContinuousFileSizeKb";
    public static final String MAX_VISIT_DETECTOR_FILE_SIZE_KB = "maxVisitDetectorFileSizeKb";

    public static final String RECORD_ALL_LOCATIONS = "recordAllLocations";
    public static final String CELLULAR_DATA_UPLOAD_PERCENT = "cellularDataUploadPercent";
    public static final String UPLOAD_TIMEOUT_HOURS = "uploadTimeoutHours";

    public static final String URL = "url";
    public static final String HEARTBEAT_INTERVAL_MS = "heartbeatIntervalMs";

    /**
     * Private so the class stays a holder of constants.
     */
    private ConfigKeys() {
    }

}
