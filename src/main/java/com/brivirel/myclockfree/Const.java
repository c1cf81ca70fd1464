/*
 * Gathers the app's shared keys, tags and numeric constants, and derives build and device flags in
 * static initializers. Java runs field initializers and static blocks in textual order, so market
 * is set first, then IS_FREE_BUILD, then buildVariant from both, then the device and TV-mode
 * flags, and last the free/paid counts and the remove-ads product id. Moving a block above a field
 * it reads would make it read that field before assignment. The TV check asks App.getInstance()
 * for a system service, so the class must first be touched only once that call can supply a
 * Context.
 */
package com.brivirel.myclockfree;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Constants
 */
public class Const {
    /**
     * Keys for intent extras; sender and receiver must use the same constant, because the string
     * value, not the field name, is what gets matched.
     */
    public final static String EXTRA_SETTINGS_KEY = "intent_extra_settings_key";
    public static final String EXTRA_OPEN_TIMER_FRAGMENT = "intent_extra_open_timer_fragment";
    public final static String EXTRA_START_FROM_TIMER = "intent_extra_start_from_timer";
    public static final String EXTRA_OPEN_SKINS = "intent_extra_open_skins";
    public static final String EXTRA_OPEN_SLEEP_TIMER = "intent_extra_open_sleep_rimer";
    public static final String EXTRA_ALARM_ACTION_SNOOZE = "intent_extra_alarm_action_snooze";
    public static final String EXTRA_ALARM_ACTION_DISMISS = "intent_extra_alarm_action_dismiss";
    public static final String EXTRA_START_FROM_USB_CONNECT = "intent_extra_start_from_usb_connect";
    public static final String EXTRA_RINGTONE_ID = "intent_extra_ringtone_id";


    public static final String ACTION_REFRESH_HERO = "com.brivirel.myclock.REFRESH_HERO";
    public static final String EXTRA_RINGTONE_VOLUME = "intent_extra_ringtone_volume";
    public static final String EXTRA_RINGTONE_TYPE = "intent_extra_ringtone_type";
    public static final String EXTRA_SELECTED_DAYS = "intent_extra_selected_days";
    public static final String EXTRA_FORCE_PLAY = "intent_extra_force_play";
    public static final String EXTRA_SNOOZE = "intent_extra_snooze";

    public static final String NEXT_DAY_ALARM_CHECK_TAG = "next day alarm check";
    public static final String GO_TO_SLEEP_REMINDER_TAG = "go to sleep reminder";

    public static final String LOCATION_COUNTRY_CODE_KEY = "location_country_code";

    public static final String PACKAGE_MYCLOCK = "com.brivirel.myclock";
    public static final String PACKAGE_WEATHERLIVE = "com.brivirel.weatherlive";
    public static final String PACKAGE_WEATHERLIVE_FREE = "com.brivirel.weatherlive.free";
    /**
     * Appended to a store link as it stands: it starts with '&', so the link it joins must already
     * carry a query string, and its inner value is already percent-encoded.
     */
    public static final String UPSELL_REFERRER_PARAM = "&referrer=utm_source%3Dcom.brivirel.myclockfree%26utm_medium%3Dupsell";

    public static final String PRIVACY_POLICY_URL = "http://www.vendor.example/privacy_policy.html";

    public static final String WIDGET_SOURCE = "widget";
    public static final String ALARM_NOTIFICATION_SOURCE = "alarm notification";

    public static final String NEW_SESSION_ACTION = "NEW_SESSION";
    public static final int DAYS_PER_WEEK = 7;

    /**
     * zero value constant
     */
    public static final int ZERO_VALUE = 0;
    /**
     * mode constants
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * six value constant
     */
    public static final int SIX_VALUE = 6;
    /**
     * seven value constant
     */
    private static final int SEVEN_VALUE = 7;
    /**
     * eight value constant
     */
    public static final int EIGHT_VALUE = 8;
    /**
     * fifteen value constant
     */
    private static final int FIFTEEN_VALUE = 15;
    /**
     * three value constant
     */
    private static final int THREE_VALUE = 3;
    /**
     * ten value constant
     */
    public static final int TEN_VALUE = 10;
    /**
     * hundred value constant
     */
    public static final int HUNDRED_VALUE = 100;
    /**
     * sixty value constant
     */
    public static final int SIXTY_VALUE = 60;

    /**
     * ten count constant
     */
    public static final int TEN_COUNT = 10;
    /**
     * six count constant
     */
    public static final int SIX_COUNT = 6;
    /**
     * six hundred second count constant
     */
    public static final int SECONDS_600 = 600;
    /**
     * sixty second count constant
     */
    public static final int SIXTY_COUNT = 60;

    public static final String DEEP_LINK_SOURCE = "deep_link_source";
    public static final String DEEP_LINK_SOURCE_FB = "deep_link_source_fb";
    public static final String DEEP_LINK_SOURCE_COPY = "deep_link_source";

    /**
     * Remove ads sku
     */
    public static final String REMOVE_ADS_SKU = "com.brivirel.myclockfree.removeads";

    public static final String TEST_PURCHASE_SKU = "android.test.purchased";


    public static final String LICENSE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0RDQDIVZKBLA1MNUQSKmBNIDIQ7fYLbensax3FhQ7mlW1heccGy0MqXYEVp4pXznDN9tLnjTUVejJcD1NB21z1EMPDgk6Qj5b8MWTpfTNgo6skmOUWE639PKrpXDQcKbPQqf/sOd6DuMhwtQqJRXQXjqtRNKdWJZzrCxHL2mGI9cN3Xdz08PTBByRajpepcfpBlXfWHUxjDItXmgKveKnr4Hg4BDtwbsDPpBmNSDdAs+HZX2oDjcG1mTGvfkMu6yzukFMR2Wf7RSOA7W+3u2450YFLab6dTeUlZbTydgPjcauq4vNbs4NWel7W38QsILRVs1TQgvF7iZIW08hn0G9006W2u9exAHVXP34lgzcqynDwFMIVBIBW";

    public static final String PROMO_BACKGROUND_URL = "http://project.testhost.example/my_alarm_clock_gp/promo_background_optimized.png";

    public static final String CLEAR_ACTION = "clear";

    public static final String PASSED_ROOT_TAG = "passedroot";
    public static final String FAILED_ROOT_TAG = "failedroot";
    public static final String LICENSE_FAILED_TAG = "licfailed";

    public static final String ANALYTICS_SCREEN_MAIN = "SL Main";
    public static final String ANALYTICS_SCREEN_MAIN_ADS = "SL Main Ads";

    public static final String ADJUST_LOG_SENT_KEY = "adjust_log_was_sended";

    public static final String ALARM_ID_KEY = "alarm_id";

    public static final String IS_PRE_ALARM_ID_KEY = "is_pre_alarm_id";


    public enum Market {
        GOOGLE,
        SAMSUNG,
        AMAZON,
        OEM
    }

    public enum BuildVariant {
        AMAZON_FREE,
        AMAZON_PAID,
        SAMSUNG_FREE,
        SAMSUNG_PAID,
        GOOGLE_FREE,
        GOOGLE_PAID,
        OEM_FREE
    }

    public static final String EMPTY_VALUE = "";
    /**
     * Fixed at false, so REMOVE_ADS_PRODUCT_ID resolves to REMOVE_ADS_SKU and Am3GHelper passes
     * its non-test log level.
     */
    public static final boolean IS_TEST_BUILD = false;
    public static Market market;

    static {
        // Picks the market by searching the lowercased flavor literal for each market word in
        // turn, and the first match wins. The literal here contains none of the three words, so
        // the last branch runs and the default market is kept.
        if ("googleFree".toLowerCase().contains("samsung")) {
            market = Market.SAMSUNG;
        } else if ("googleFree".toLowerCase().contains("amazon")) {
            market = Market.AMAZON;
        } else if ("googleFree".toLowerCase().contains("oem")) {
            market = Market.OEM;
        } else {
            market = Market.GOOGLE;
        }
    }

    /**
     * Lowercasing makes the test case-insensitive: the literal lowercases to a string ending in
     * "free", so this is true, isFreeBuild() returns true and isPaidBuild() returns false.
     */
    public static final boolean IS_FREE_BUILD = "googleFree".toLowerCase().contains("free");

    /**
     * True for either the default market or the OEM market.
     */
    public static boolean isGoogleOrOem() {
        return market == Market.GOOGLE || isOem();
    }

    public static boolean isSamsung() {
        return market == Market.SAMSUNG;
    }

    public static boolean isAmazon() {
        return market == Market.AMAZON;
    }

    public static boolean isOem() {
        return market == Market.OEM;
    }

    public static boolean isFreeBuild() {
        return IS_FREE_BUILD;
    }

    public static boolean isPaidBuild() {
        return !IS_FREE_BUILD;
    }


    public static BuildVariant buildVariant;

    static {
        // Reads market and IS_FREE_BUILD, both assigned above. The OEM case ignores the free flag
        // and always yields OEM_FREE, since the enum has no paid OEM value. With the current
        // values this picks GOOGLE_FREE.
        switch (market) {
            case GOOGLE:
                buildVariant = isFreeBuild() ? BuildVariant.GOOGLE_FREE : BuildVariant.GOOGLE_PAID;
                break;
            case SAMSUNG:
                buildVariant = isFreeBuild() ? BuildVariant.SAMSUNG_FREE : BuildVariant.SAMSUNG_PAID;
                break;
            case OEM:
                buildVariant = BuildVariant.OEM_FREE;
                break;
            case AMAZON:
                buildVariant = isFreeBuild() ? BuildVariant.AMAZON_FREE : BuildVariant.AMAZON_PAID;
                break;
            default:
                buildVariant = isFreeBuild() ? BuildVariant.GOOGLE_FREE : BuildVariant.GOOGLE_PAID;
        }
    }

    // --- BECAME TO TV-MODE ONLY ON AMAZON DEVICE
    public static final boolean IS_AMAZON_DEVICE = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("amazon");
    /**
     * These are mutable statics, not constants; IS_AFTM_DEVICE and IS_FIRE_TV stay false unless
     * the manufacturer check below matches.
     */
    public static boolean IS_AFTM_DEVICE = false;
    public static boolean IS_FIRE_TV = false;
    public static boolean IS_TV_MODE = false;

    static {
        // Any device from this manufacturer counts as TV mode, whatever its model. IS_AFTM_DEVICE
        // is set first because IS_FIRE_TV reuses it. Model names match exactly and
        // case-sensitively, so model "AFTM" sets both flags and "AFTB" sets only IS_FIRE_TV.
        if (IS_AMAZON_DEVICE) {
            IS_AFTM_DEVICE = "AFTM".equals(Build.MODEL);
            IS_FIRE_TV = "AFTB".equals(Build.MODEL) || IS_AFTM_DEVICE;

            IS_TV_MODE = true;
        } else {
            // On other devices, TV mode follows the UI mode type the system reports when the class
            // loads, and it is not updated if the mode changes later.
            UiModeManager uiModeManager = (UiModeManager) App.getInstance().getSystemService(Context.UI_MODE_SERVICE);

            IS_TV_MODE = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }

    /**
     * Free builds get 3 and paid builds 0; with the current flag this is 3.
     */
    public static final int FREE_EXTRA_COUNT = isFreeBuild() ? 3 : 0;

    public static final int DAYS_IN_WEEK = isFreeBuild() ? 7 : 7;

    /**
     * Paid builds get 15 and free builds 0, so the current free build gives 0.
     */
    public static final int PAID_LIMIT = isFreeBuild() ? 0 : 15;

    public static final String REMOVE_ADS_PRODUCT_ID;

    static {
        // Uses the test product id only in test builds; with IS_TEST_BUILD false this is
        // REMOVE_ADS_SKU.
        REMOVE_ADS_PRODUCT_ID = IS_TEST_BUILD ? TEST_PURCHASE_SKU : REMOVE_ADS_SKU;
    }
}
