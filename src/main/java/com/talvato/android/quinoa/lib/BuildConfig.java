package com.talvato.android.quinoa.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talvato.android.quinoa.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 372;
  public static final String VERSION_NAME = "3.7.2";

  public static final String HONEYBADGER_KEY = "<HONEYBADGER_KEY>";


  public static final int MIN_SUPPORTED_ANDROID_VERSION = 16;

  public static final int GCM_TASK_FIRST_FIRE_MIN_SECS = 5;

  public static final long DEFAULT_CONFIG_UPDATE_INTERVAL_SECS = 43200L;
  public static final long DEFAULT_EVENT_UPLOAD_INTERVAL_SECS = 28800L;
  public static final long DEFAULT_NOTIFICATION_EVENTS_CHECKER_INTERVAL_SECS = 86400L;
  public static final long DEFAULT_USER_ID_GUARD_INTERVAL_SECS = 43200L;
  public static final long DEFAULT_ERROR_UPLOAD_INTERVAL_SECS = 86400L;
  public static final long DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_SECS = 86400L;

  public static final long NOTIFICATION_CHECKER_INTERVAL_SECS = 172800L;
}
