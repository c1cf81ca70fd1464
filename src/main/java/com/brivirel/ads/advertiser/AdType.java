package com.brivirel.ads.advertiser;

/**
 * Ad formats as reported to analytics; the value is the "adType" callback parameter.
 */
public enum AdType {
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
    NATIVE("native"),
    REWARDED("rewarded"),
    APP_OPEN("app_open");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
