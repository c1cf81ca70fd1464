/*
 * Holds the global config as public mutable fields with defaults and exposes them through the
 * GlobalConfigValues getters. Values are written through static setters that take the target
 * instance. GlobalConfigBuilder wraps those setters around one instance it creates up front.
 * equals, hashCode and toString all cover the same eight fields, so two configs built from the
 * same JSON compare equal.
 */
package com.ads.config.global;

import androidx.annotation.Nullable;

import io.reactivex.Observable;

/**
 * Implementation of the global config.
 *
 */
public class GlobalConfigImpl implements GlobalConfigValues {
    /**
     * Amazon bidding app key
     */
    @Nullable
    public String amazonBiddingAppKey;
    /**
     * Store URL
     */
    @Nullable
    public String storeUrl;

    /**
     * Location Enabled
     */
    public boolean location = true;
    /**
     * Viewability Enabled
     */
    public boolean viewability = true;
    /**
     * No setter here or in the builder writes preventAutoRedirect, preventAutoRedirectDelay or
     * autoRedirectWebViewData, so they keep these defaults unless a caller assigns the public
     * fields directly.
     */
    public boolean preventAutoRedirect = false;
    public long preventAutoRedirectDelay = 10000;
    public boolean autoRedirectWebViewData = false;
    /**
     * Should Show Consent
     */
    public boolean shouldShowConsent = false;

    /**
     * Creates an instance of {@link GlobalConfigImpl}.
     */
    public GlobalConfigImpl() {
    }

    /**
     * Creates an instance of {@link GlobalConfigImpl}; used by {@link GlobalConfigBuilder}.
     */
    public GlobalConfigImpl(GlobalConfigMarker marker) {
        this();
    }

    /**
     * @see #shouldShowConsent
     */
    public static void setShouldShowConsent(final GlobalConfigImpl config,
                                            final boolean enabled) {
        // The static setters dereference config without a check, so passing null throws
        // NullPointerException. Each one overwrites its field with no validation, so a null string
        // simply clears it.
        config.shouldShowConsent = enabled;
    }

    /**
     * @see #amazonBiddingAppKey
     */
    public static void setAmazonBiddingAppKey(final GlobalConfigImpl config,
                                              final String amazonBiddingAppKey) {
        config.amazonBiddingAppKey = amazonBiddingAppKey;
    }

    /**
     * @see #location
     */
    public static void setLocation(final GlobalConfigImpl config,
                                   final boolean enabled) {
        config.location = enabled;
    }

    /**
     * @see #storeUrl
     */
    public static void setStoreUrl(final GlobalConfigImpl config,
                                   final String storeUrl) {
        config.storeUrl = storeUrl;
    }

    /**
     * @see #viewability
     */
    public static void setViewability(final GlobalConfigImpl config,
                                      final boolean enabled) {
        config.viewability = enabled;
    }

    @Override
    public boolean isShouldShowConsent() {
        return shouldShowConsent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GlobalConfigImpl that = (GlobalConfigImpl) o;

        // Compares the primitive fields first and then both nullable strings, treating two nulls
        // as equal.
        if (location != that.location) return false;
        if (viewability != that.viewability) return false;
        if (preventAutoRedirect != that.preventAutoRedirect) return false;
        if (preventAutoRedirectDelay != that.preventAutoRedirectDelay) return false;
        if (autoRedirectWebViewData != that.autoRedirectWebViewData) return false;
        if (shouldShowConsent != that.shouldShowConsent) return false;
        if (amazonBiddingAppKey != null ? !amazonBiddingAppKey.equals(that.amazonBiddingAppKey) : that.amazonBiddingAppKey != null)
            return false;
        return storeUrl != null ? storeUrl.equals(that.storeUrl) : that.storeUrl == null;
    }

    public static class GlobalConfigBuilder {
        /**
         * The builder creates its single instance when it is constructed, and every setter below
         * mutates that instance in place.
         */
        public GlobalConfigImpl config = new GlobalConfigImpl(null);

        public GlobalConfigBuilder setAmazonBiddingAppKey(final String amazonBiddingAppKey) {
            GlobalConfigImpl.setAmazonBiddingAppKey(config, amazonBiddingAppKey);
            return this;
        }

        /**
         * @see GlobalConfigImpl#storeUrl
         */
        public GlobalConfigBuilder setStoreUrl(String storeUrl) {
            GlobalConfigImpl.setStoreUrl(config, storeUrl);
            return this;
        }

        public GlobalConfigBuilder setLocation(final boolean enabled) {
            GlobalConfigImpl.setLocation(config, enabled);
            return this;
        }

        public GlobalConfigBuilder setShouldShowConsent(final boolean enabled) {
            GlobalConfigImpl.setShouldShowConsent(config, enabled);
            return this;
        }

        public GlobalConfigBuilder setViewability(final boolean enabled) {
            GlobalConfigImpl.setViewability(config , enabled);
            return this;
        }

        /**
         * @return built instance of {@link GlobalConfigImpl}.
         */
        public GlobalConfigImpl build() {
            // Returns the same object the setters mutated, not a copy, so calling a setter on the
            // builder after build() also changes the config that was already returned.
            return config;
        }
    }

    @Override
    public boolean isLocation() {
        return location;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, multiplying by 31 at each step so equal
        // objects get equal hashes. Booleans contribute 1 or 0.
        int result = (location ? 1 : 0);
        result = 31 * result + (viewability ? 1 : 0);
        result = 31 * result + (preventAutoRedirect ? 1 : 0);
        // The long delay is folded to an int by XOR-ing its high and low 32 bits. For the default
        // 10000 the high half is zero, so it contributes 10000.
        result = 31 * result + (int) (preventAutoRedirectDelay ^ (preventAutoRedirectDelay >>> 32));
        result = 31 * result + (autoRedirectWebViewData ? 1 : 0);
        result = 31 * result + (shouldShowConsent ? 1 : 0);
        result = 31 * result + (amazonBiddingAppKey != null ? amazonBiddingAppKey.hashCode() : 0);
        result = 31 * result + (storeUrl != null ? storeUrl.hashCode() : 0);
        return result;
    }

    @Override
    public Observable<Integer> observeChanges() {
        return null;
    }

    @Override
    @Nullable
    public String getStoreUrl() {
        return storeUrl;
    }

    @Nullable
    @Override
    public String getAmazonBiddingAppKey() {
        return amazonBiddingAppKey;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null field prints as 'null'.
        return "GlobalConfigImpl{" +
                "location=" + location +
                ", viewability=" + viewability +
                ", preventAutoRedirect=" + preventAutoRedirect +
                ", preventAutoRedirectDelay=" + preventAutoRedirectDelay +
                ", autoRedirectWebViewData=" + autoRedirectWebViewData +
                ", shouldShowConsent=" + shouldShowConsent +
                ", amazonBiddingAppKey='" + amazonBiddingAppKey + '\'' +
                ", storeUrl='" + storeUrl + '\'' +
                '}';
    }
}
