/*
 * Maps ad network identifiers and mediation adapter class names to enum constants, each holding a
 * network value string plus up to four adapter simple names for the banner, interstitial, native
 * and rewarded formats. The static lookups first reduce a fully qualified class name to its simple
 * name with extractClassName. They then scan values() in declaration order and return the first
 * case-insensitive match. Every lookup falls back to MOPUB when nothing matches, so callers always
 * get a non-null constant.
 */
package com.brivirel.ads.advertiser;

import androidx.annotation.NonNull;

public enum AdNetwork {

    MOPUB("mopub", "", "", "MoPubStaticNativeAd", "MoPubRewardedVideo"),
    MOPUB_HTML("mopub_html", "HtmlBanner", "HtmlInterstitial"),
    MOPUB_MRAID("mopub_mraid", "MraidBanner", "MraidInterstitial"),
    VERIZON("Verizon", "VerizonBanner", "VerizonInterstitial", "", "VerizonRewardedVideo"),
    ADMOB("admob", "GooglePlayServicesBanner", "GooglePlayServicesInterstitial", "GooglePlayServicesNative", "GooglePlayServicesRewardedVideo"),
    FACEBOOK("Facebook", "FacebookBanner", "FacebookInterstitial", "FacebookNative", "FacebookRewardedVideo"),
    A9("a9", "AmazonAd", "AmazonAdInterstitial"),
    UNITY("applifier", "UnityBanner", "UnityInterstitial", "", "UnityRewardedVideo"),
    SMAATO("smaato", "SMAMoPubSmaatoBannerAdapter", "SMAMoPubSmaatoInterstitialAdapter", "", "SMAMoPubSmaatoRewardedVideoAdapter"),
    /**
     * Several constants share the value "smaato", so declaration order decides lookups:
     * getByValue("smaato") always returns SMAATO, never SMAATO_MULTI or SMAATO_VIDEO.
     */
    SMAATO_MULTI("smaato", "", "SomaMopubMultiFormatInterstitialAdapter"),
    SMAATO_VIDEO("smaato", "", "SomaMopubVideoAdapter"),
    FYBER("Fyber", "FyberBanner", "FyberInterstitial"),
    APPNEXT_FULLSCREEN("appnext", "", "AppnextFullScreenVideo"),
    PUBNATIVE("pubnative", "HyBidMediationBannerCustomEvent", "HyBidMediationInterstitialCustomEvent"),
    VUNGLE("vungle", "VungleBanner", "VungleInterstitial", "", "VungleRewardedVideo"),
    IRONSOURCE("Ironsource", "", "IronSourceInterstitial", "", "IronSourceRewardedVideo"),
    PANGLE("Pangle", "PangolinAudienceAdBannerAdapter", "PangolinAudienceAdAdapterInterstitial", "","PangolinAudienceAdRewardedVideoAdapter"),
    APPLOVIN("applovin", "AppLovinBanner", "AppLovinInterstitial", "", "AppLovinRewardedVideo");

    private String mValue;
    private String mInterClassName;
    private String mBannerClassName;
    private String mNativeClassName;
    private String mRewardedClassName;

    AdNetwork(@NonNull String value) {
        this(value, "", "");
    }

    /**
     * The shorter constructors chain to the five-argument one and fill absent adapter names with
     * empty strings, so the getters return non-null strings for every declared constant.
     */
    AdNetwork(@NonNull String value, @NonNull String bannerClassName, @NonNull String interClassName) {
        this(value, bannerClassName, interClassName, "", "");
    }

    AdNetwork(@NonNull String value, @NonNull String bannerClassName, @NonNull String interClassName,
              @NonNull String nativeClassName, @NonNull String rewardedClassName) {
        mValue = value;
        mBannerClassName = bannerClassName;
        mInterClassName = interClassName;
        mNativeClassName = nativeClassName;
        mRewardedClassName = rewardedClassName;
    }

    /**
     * Takes the text after the last dot and cuts it off before the first dollar sign if there is
     * one. For example, "com.x.FacebookBanner$Listener" has its last dot at index 5, so it becomes
     * substring(6, indexOf("$")), which is "FacebookBanner". A name with no dot starts at index 0,
     * and a null input is returned as null.
     */
    private static String extractClassName(String className) {
        if (className == null) {
            return null;
        }

        return className.substring(className.lastIndexOf(".") + 1,
                className.contains("$") ? className.indexOf("$") : className.length());
    }

    @NonNull
    public static AdNetwork getByBannerClassName(String bannerClassName) {
        String adapterClassName = extractClassName(bannerClassName);

        // equalsIgnoreCase returns false for a null argument, so a null class name skips every
        // constant and reaches the MOPUB fallback.
        for (AdNetwork adNetwork : values()) {
            if (adNetwork.getBannerClassName().equalsIgnoreCase(adapterClassName)) {
                return adNetwork;
            }
        }

        // MOPUB doubles as the default, so an unmatched adapter name gives the same result as a
        // real MOPUB banner.
        return MOPUB;
    }

    @NonNull
    public static AdNetwork getByInterClassName(String interClassName) {
        String adapterClassName = extractClassName(interClassName);

        for (AdNetwork adNetwork : values()) {
            if (adNetwork.getInterClassName().equalsIgnoreCase(adapterClassName)) {
                return adNetwork;
            }
        }

        return MOPUB;
    }

    @NonNull
    public static AdNetwork getByNativeClassName(String nativeClassName) {
        String adapterClassName = extractClassName(nativeClassName);

        for (AdNetwork adNetwork : values()) {
            if (adNetwork.getNativeClassName().equalsIgnoreCase(adapterClassName)) {
                return adNetwork;
            }
        }

        return MOPUB;
    }

    @NonNull
    public static AdNetwork getByRewardedClassName(String rewardedClassName) {
        String adapterClassName = extractClassName(rewardedClassName);

        for (AdNetwork adNetwork : values()) {
            if (adNetwork.getRewardedClassName().equalsIgnoreCase(adapterClassName)) {
                return adNetwork;
            }
        }

        return MOPUB;
    }

    @NonNull
    public static AdNetwork getByValue(String value) {
        // Matching ignores case, so "facebook" and "FACEBOOK" both resolve to FACEBOOK; a null
        // value matches nothing and returns MOPUB.
        for (AdNetwork adNetwork : values()) {
            if (adNetwork.getValue().equalsIgnoreCase(value)) {
                return adNetwork;
            }
        }

        return MOPUB;
    }

    @NonNull
    public String getBannerClassName() {
        return mBannerClassName;
    }

    @NonNull
    public String getInterClassName() {
        return mInterClassName;
    }


    @NonNull
    public String getNativeClassName() {
        return mNativeClassName;
    }

    @NonNull
    public String getRewardedClassName() {
        return mRewardedClassName;
    }

    @NonNull
    public String getValue() {
        return mValue;
    }
}
