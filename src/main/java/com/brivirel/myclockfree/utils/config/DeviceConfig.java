package com.brivirel.myclockfree.utils.config;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;

/**
 * Class which contains device related information and methods
 */
public abstract class DeviceConfig {

    /**
     * Log tag for the device summary written by the constructor.
     */
    private static final String TAG = DeviceConfig.class.getSimpleName();

    /**
     * Screen resolution class, chosen by the shorter screen side
     */
    public enum ScreenResolution {
        /**
         * Actual under 320
         */
        S0,
        /**
         * Actual from 320 to 480
         */
        S1,
        /**
         * Actual from 480 to 600
         */
        S2,
        /**
         * Actual equal 600
         */
        S3,
        /**
         * Actual over 600
         */
        S4,
        S5
    }

    /**
     * Markets
     */
    public enum Market {
        /**
         * Google play
         */
        GOOGLE,
        /**
         * Amazon store
         */
        AMAZON,
        /**
         * Samsung store
         */
        SAMSUNG,
        /**
         * Prestigio store
         */
        PRESTIGIO,
        /**
         * Inmobi store
         */
        INMOBI
    }


    /**
     * Kindle models
     */
    public enum KindleModel {
        /**
         * None kindle device
         */
        NON_KINDLE(""),
        /**
         * Unknown kindle device
         */
        UNKNOWN(""),
        /**
         * Kindle Fire 1 gen
         */
        KINDLE_FIRE_1GEN("Kindle Fire"),
        /**
         * Kindle Fire 2 gen
         */
        KINDLE_FIRE_2GEN("KFOT"),
        /**
         * Kindle Fire HD 7 inch 2GEN
         */
        KINDLE_FIRE_2GEN_HD_7("KFTT"),

        /**
         * Kindle Fire HD 8.9 inch 2 gen wifi
         */
        KINDLE_FIRE_2GEN_HD_8_9_WIFI("KFJWI"),
        /**
         * Kindle Fire HD 8.9 inch 2 gen wan
         */
        KINDLE_FIRE_2GEN_HD_8_9_WAN("KFJWA"),

        /**
         * Kindle Fire HD 7 inch 3GEN wifi
         */
        KINDLE_FIRE_3GEN_HD_7("KFSOWI"),
        /**
         * Kindle Fire HD 7 inch 3GEN wan
         */
        KINDLE_FIRE_3GEN_HD_7_WAN("KFTHWA"),
        /**
         * Kindle Fire HD 7 inch 3GEN wifi
         */
        KINDLE_FIRE_3GEN_HD_7_WIFI("KFTHWI"),
        /**
         * Kindle Fire HD 8.9 inch 3GEN wan
         */
        KINDLE_FIRE_3GEN_HD_8_9_WAN("KFAPWA"),
        /**
         * Kindle Fire HD 8.9 inch 3GEN wifi
         */
        KINDLE_FIRE_3GEN_HD_8_9_WIFI("KFAPWI");

        private String mBuildModel;

        KindleModel(String model) {
            mBuildModel = model;
        }

        /**
         * Determines kindle model enum
         *
         * @return Kindle model defined by Build.MODEL
         */
        public static KindleModel valueFromBuildModel() {

            // Amazon devices whose Build.MODEL matches no listed code get UNKNOWN, and any other
            // device gets NON_KINDLE.
            if (Utils.isAmazonDevice()) {
                // Constants are checked in declaration order and the first exact, case-sensitive
                // match wins.
                for (KindleModel model : KindleModel.values()) {
                    if (android.os.Build.MODEL.equals(model.mBuildModel)) {
                        return model;
                    }
                }

                return KindleModel.UNKNOWN;
            } else {
                return KindleModel.NON_KINDLE;
            }
        }

        /**
         * Compares two kindle models according to their order in the enum
         *
         * @param model1 kindle #1
         * @param model2 kindle #2
         * @return difference of ordinals: positive if model2 is declared after model1, 0 if models are equal, negative otherwise
         */
        public static int compare(KindleModel model1, KindleModel model2) {
            // Results depend on declaration order, so inserting or reordering constants changes
            // them. For example, compare(KINDLE_FIRE_1GEN, KINDLE_FIRE_2GEN_HD_7) gives 4 - 2 = 2.
            return model2.ordinal() - model1.ordinal();
        }

        /**
         * Build.MODEL is matched again on every call. UNKNOWN Amazon devices also count as Kindle.
         */
        public static boolean isKindle() {
            return valueFromBuildModel() != NON_KINDLE;
        }

    }

    /**
     * Manufacturers
     */
    public enum Manufacturer {
        AMAZON, SAMSUNG, HTC, UNKNOWN
    }

    ;

    /**
     * Samsung models
     */
    public enum ModelSamsung {
        GALAXYTAB_101, GALAXYTAB_8, GALAXYTAB_7P, UNKNOWN
    }

    ;

    /**
     * Only a default. getDeviceConfig always replaces it based on Build.MANUFACTURER.
     */
    private Market mDefaultMarket = Const.DEFAULT_MARKET;
    private Manufacturer mManufacturer;
    private int mScreenWidth;
    private int mScreenHeight;
    private ScreenResolution mResolution;
    private String mResolutionText;
    /**
     * Field initializers run before the constructor body, so the Kindle model is fixed when the
     * object is created.
     */
    private KindleModel mKindleModel = KindleModel.valueFromBuildModel();

    /**
     * Gets config for current device
     *
     * @param ctx Application context
     * @return Config object
     */
    public static DeviceConfig getDeviceConfig(Context ctx) {

        DeviceConfig ret;
        // Build.DEVICE substrings only choose the GL size subclass. Manufacturer and market are
        // decided separately below.
        if (Build.DEVICE.contains("GT-P6200")) {
            ret = new Samsung7Config(ctx);
        } else if (Build.DEVICE.contains("SGH-I957")) {
            ret = new Samsung8Config(ctx);
        } else {
            ret = new GeneralConfig(ctx);
        }

        // This is a case-insensitive substring match, and samsung is tested first. Any other
        // manufacturer gets UNKNOWN and the GOOGLE market, whatever Const.DEFAULT_MARKET holds.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            ret.mManufacturer = Manufacturer.SAMSUNG;
            ret.mDefaultMarket = Market.SAMSUNG;
        } else if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
            ret.mManufacturer = Manufacturer.AMAZON;
            ret.mDefaultMarket = Market.AMAZON;
        } else {
            ret.mManufacturer = Manufacturer.UNKNOWN;
            ret.mDefaultMarket = Market.GOOGLE;
        }

        return ret;
    }

    /**
     * Constructor
     *
     * @param ctx Application context
     */
    public DeviceConfig(Context ctx) {
        // Subclass constructors run only after this returns. mManufacturer stays null unless the
        // object is created through getDeviceConfig.
        detectScreenResolution(ctx);

        ALog.v(TAG, getDeviceInfo());
    }


    /**
     * Gets Manufacturer enum
     */
    public Manufacturer getManufacturer() {
        return mManufacturer;
    }

    /**
     * Corrects screen width for GL rendering
     *
     * @param width actual screen width
     * @return Corrected screen width
     */
    public int getGLScreenWidth(int width) {
        // The base class returns the given size unchanged. Device-specific subclasses override
        // this.
        return width;
    }

    /**
     * Corrects screen height for GL rendering
     *
     * @param height actual screen height
     * @return Corrected screen height
     */
    public int getGLScreenHeight(int height) {
        return height;
    }


    /**
     * Default market
     */
    public Market getDefaultMarket() {
        return mDefaultMarket;
    }

    public String getResolutionAsText() {
        return mResolutionText;
    }

    /**
     * Gets ScreenResolution enum
     */
    public ScreenResolution getResolution() {
        return mResolution;
    }

    /**
     * Product model
     *
     * @return product model
     */
    public KindleModel getKindleModel() {
        return mKindleModel;
    }

    /**
     * Gets current device parameters
     */
    public String getDeviceInfo() {
        String ret = "";

        // Used only for the verbose log in the constructor.
        ret += "\n OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        ret += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
        ret += "\n Device (manufacturer): " + android.os.Build.DEVICE + "(" + android.os.Build.MANUFACTURER + ")";
        ret += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";

        return ret;
    }

    private void detectScreenResolution(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // The sizes are stored in portrait order, so mScreenWidth is never larger than
        // mScreenHeight. A square display takes the else branch with no effect.
        if (display.getWidth() < display.getHeight()) {
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
        } else {
            mScreenWidth = display.getHeight();
            mScreenHeight = display.getWidth();
        }

        // This is the shorter side in pixels, not a density. For example, 480x800 gives 480 and
        // S2, and 800x1280 gives 800 and S4.
        int dpi = Math.min(mScreenWidth, mScreenHeight);

        // The branches below cover every int, so this value is always replaced.
        mResolution = ScreenResolution.S0;

        if (dpi < 320) {
            mResolution = ScreenResolution.S0;
        } else if (dpi < 480) {
            mResolution = ScreenResolution.S1;
        } else if (dpi < 600) {
            mResolution = ScreenResolution.S2;
        } else if (dpi == 600) {
            mResolution = ScreenResolution.S3;
        } else if (dpi > 600) {
            mResolution = ScreenResolution.S4;
        }

        // The lowercase constant name, for example "s2".
        mResolutionText = mResolution.toString().toLowerCase();
    }

    /**
     * Gets width of current screen
     */
    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Gets height of current screen
     */
    public int getScreenHeight() {
        return mScreenHeight;
    }

}
