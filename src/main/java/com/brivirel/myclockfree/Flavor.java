package com.brivirel.myclockfree;

/**
 * The app's flavor as App reads it: this free flavor is premium only through its purchase.
 */
public final class Flavor {
    /** Source passed on with a premium change that comes from the billing client. */
    public static final String SOURCE = "billing";
    public static final String DEFAULT_ALARM_NAME = "";

    public static boolean isBasic() {
        return Const.isPaidBuild();
    }

    public static boolean isPro() {
        return Const.isFreeBuild();
    }
}
