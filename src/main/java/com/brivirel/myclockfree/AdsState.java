package com.brivirel.myclockfree;

/**
 * What this build offers against its ads, read from Const's build variant: a free build sells the
 * remove-ads purchase and can upgrade, a paid build is the pro version.
 */
public final class AdsState {
    public enum Store {
        AMAZON_FREE, AMAZON_PAID, SAMSUNG_FREE, SAMSUNG_PAID, GOOGLE_FREE, GOOGLE_PAID, OEM_FREE
    }

    public static final Store store = Store.valueOf(Const.buildVariant.name());

    public static boolean isPaidVersion() {
        return Const.isPaidBuild();
    }

    public static boolean hasRemoveAds() {
        return Const.isFreeBuild();
    }

    public static boolean hasProVersion() {
        return Const.isPaidBuild();
    }

    public static boolean canUpgrade() {
        return Const.isFreeBuild();
    }
}
