/*
 * Stores the interstitial config as public mutable fields with defaults and answers the
 * InterConfigValues queries from them. Static setters take the target instance, and
 * InterConfigBuilder wraps them around one instance it creates up front. Ad-unit keys and bidding
 * slots are kept separately for phone and tablet, each with its own getter, and
 * InterConfigProvider picks between them by device type.
 */
package com.ads.config.inter;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Implementation of the {@link InterConfigValues}.
 *
 */
public class InterConfigImpl implements InterConfigValues {

    /**
     * Interstitial Enabled
     */
    public boolean enabled = true;
    /**
     * Phone Ad Unit
     */
    @Nullable
    public String phoneKey;
    /**
     * Phone Ad Unit (Cached Interstitial)
     */
    @Nullable
    public String cachedPhoneKey;
    /**
     * Tablet Ad Unit
     */
    @Nullable
    public String tabletKey;
    /**
     * Tablet Ad Unit (Cached Interstitial)
     */
    @Nullable
    public String cachedTabletKey;

    /**
     * Sessions Start Caching Delay
     */
    public long sessionStartCachingDelay = 3000;

    /**
     * Inter Await Time
     */
    public long interAwaitTime = 5000;

    //amazon bidding
    public boolean amazonBiddingEnabled;
    /**
     * Both slots stay null until the deserializer reads them from the nested amazon_bidding
     * object, and the bidding flag above defaults to false.
     */
    @Nullable
    public String phoneSlot;
    @Nullable
    public String tabletSlot;

    /**
     * Creates an instance of {@link InterConfigImpl}
     */
    public InterConfigImpl() {
    }

    /**
     * Creates an instance of {@link InterConfigImpl}; used by {@link InterConfigBuilder}.
     */
    public InterConfigImpl(InterConfigMarker marker) {
        this();
    }

    @Nullable
    @Override
    public String getSlot() {
        return null;
    }

    @Override
    public boolean isAmazonBiddingEnabled() {
        return amazonBiddingEnabled;
    }

    /**
     * @see #enabled
     */
    public static void setEnabled(final InterConfigImpl config,
                                  final boolean enabled) {
        // Like the other static setters, this dereferences config directly, so a null instance
        // throws NullPointerException. Values are stored without validation.
        config.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InterConfigImpl that = (InterConfigImpl) o;
        // Compares the enabled flag, both delays and the four ad-unit keys, using Objects.equals
        // so two nulls match. The bidding flag and the slots are not compared.
        return enabled == that.enabled &&
                sessionStartCachingDelay == that.sessionStartCachingDelay &&
                interAwaitTime == that.interAwaitTime &&
                Objects.equals(phoneKey, that.phoneKey) &&
                Objects.equals(cachedPhoneKey, that.cachedPhoneKey) &&
                Objects.equals(tabletKey, that.tabletKey) &&
                Objects.equals(cachedTabletKey, that.cachedTabletKey);
    }

    /**
     * @see #interAwaitTime
     */
    public static void setInterAwaitTime(final InterConfigImpl config,
                                         final long interAwaitTime) {
        // Expects milliseconds. The deserializer converts inter_await_time_sec before calling
        // this, so 5 seconds arrives as 5000.
        config.interAwaitTime = interAwaitTime;
    }

    @Override
    public long getInterAwaitTime() {
        return interAwaitTime;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Nullable
    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal configs share a hash.
        // Objects.hash boxes each value and accepts nulls.
        return Objects.hash(enabled,
                phoneKey,
                cachedPhoneKey,
                tabletKey,
                cachedTabletKey,
                sessionStartCachingDelay,
                interAwaitTime);
    }

    @Override
    public long getSessionStartCachingDelay() {
        // Milliseconds; this stays 3000 when the JSON has no caching delay.
        return sessionStartCachingDelay;
    }

    @Override
    public boolean isEnabled() {
        // Returns the raw flag. InterConfigProvider.isEnabled also requires a non-empty key for
        // the current device.
        return enabled;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, so null prints as 'null'. The bidding fields are not
        // included.
        return "InterConfigImpl{" +
                "enabled=" + enabled +
                ", phoneKey='" + phoneKey + '\'' +
                ", cachedPhoneKey='" + cachedPhoneKey + '\'' +
                ", tabletKey='" + tabletKey + '\'' +
                ", cachedTabletKey='" + cachedTabletKey + '\'' +
                ", sessionStartCachingDelay=" + sessionStartCachingDelay +
                ", interAwaitTime=" + interAwaitTime +
                '}';
    }

    @Nullable
    public String getCachedPhoneKey() {
        // These per-device getters return the stored field directly. InterConfigProvider chooses
        // between the phone and tablet versions by device type.
        return cachedPhoneKey;
    }

    @Nullable
    public String getCachedTabletKey() {
        return cachedTabletKey;
    }

    @Nullable
    public String getPhoneKey() {
        return phoneKey;
    }

    public String getPhoneSlot() {
        return phoneSlot;
    }

    @Nullable
    public String getTabletKey() {
        return tabletKey;
    }

    public String getTabletSlot() {
        return tabletSlot;
    }

    /**
     * @see #cachedPhoneKey
     */
    public static void setCachedPhoneKey(final InterConfigImpl config,
                                         final String cachedPhoneKey) {
        // A null argument clears the stored key. An empty string is stored as given.
        config.cachedPhoneKey = cachedPhoneKey;
    }

    public static void setCachedTabletKey(final InterConfigImpl config,
                                          final String cachedTabletKey) {
        config.cachedTabletKey = cachedTabletKey;
    }

    public static void setAmazonBiddingEnabled(final InterConfigImpl config,
                                               final boolean enabled) {
        config.amazonBiddingEnabled = enabled;
    }

    public static void setPhoneSlot(final InterConfigImpl config,
                                    final String phoneSlot) {
        config.phoneSlot = phoneSlot;
    }

    public static void setTabletSlot(final InterConfigImpl config,
                                     final String tabletSlot) {
        config.tabletSlot = tabletSlot;
    }

    /**
     * @see #phoneKey
     */
    public static void setPhoneKey(final InterConfigImpl config,
                                   final String phoneKey) {
        // Empty or null keys are stored as given. InterConfigProvider.isEnabled later treats
        // either one as missing for the device in use.
        config.phoneKey = phoneKey;
    }

    public static void setSessionStartCachingDelay(final InterConfigImpl config,
                                                   final long sessionStartCachingDelay) {
        // Holds milliseconds. The deserializer converts from seconds before calling this.
        config.sessionStartCachingDelay = sessionStartCachingDelay;
    }

    public static void setTabletKey(final InterConfigImpl config,
                                    final String tabletKey) {
        config.tabletKey = tabletKey;
    }

    public static class InterConfigBuilder {
        /**
         * Created once per builder. Each setter mutates this instance and returns the builder so
         * calls can be chained.
         */
        public InterConfigImpl config = new InterConfigImpl(null);

        /**
         * @see InterConfigImpl#cachedPhoneKey
         */
        public InterConfigBuilder setCachedPhoneKey(final String cachedPhoneKey) {
            InterConfigImpl.setCachedPhoneKey(config, cachedPhoneKey);
            return this;
        }

        /**
         * @see InterConfigImpl#cachedTabletKey
         */
        public InterConfigBuilder setCachedTabletKey(final String cachedTabletKey) {
            InterConfigImpl.setCachedTabletKey(config, cachedTabletKey);
            return this;
        }

        /**
         * @see InterConfigImpl#enabled
         */
        public InterConfigBuilder setEnabled(final boolean enabled) {
            InterConfigImpl.setEnabled(config, enabled);
            return this;
        }

        /**
         * @see InterConfigImpl#interAwaitTime
         */
        public InterConfigBuilder setInterAwaitTime(final long interAwaitTime) {
            InterConfigImpl.setInterAwaitTime(config, interAwaitTime);
            return this;
        }

        /**
         * @see InterConfigImpl#phoneKey
         */
        public InterConfigBuilder setPhoneKey(final String phoneKey) {
            InterConfigImpl.setPhoneKey(config, phoneKey);
            return this;
        }

        /**
         * @see InterConfigImpl#sessionStartCachingDelay
         */
        public InterConfigBuilder setSessionStartCachingDelay(final long sessionStartCachingDelay) {
            InterConfigImpl.setSessionStartCachingDelay(config, sessionStartCachingDelay);
            return this;
        }

        /**
         * @see InterConfigImpl#tabletKey
         */
        public InterConfigBuilder setTabletKey(final String tabletKey) {
            InterConfigImpl.setTabletKey(config, tabletKey);
            return this;
        }

        //amazon bidding

        public InterConfigBuilder setAmazonBiddingEnabled(final boolean amazonBiddingEnabled) {
            // Sets only the bidding flag and leaves the interstitial's own enabled flag untouched.
            InterConfigImpl.setAmazonBiddingEnabled(config, amazonBiddingEnabled);
            return this;
        }

        public InterConfigBuilder setPhoneSlot(final String phoneSlot) {
            InterConfigImpl.setPhoneSlot(config, phoneSlot);
            return this;
        }

        public InterConfigBuilder setTabletSlot(final String tabletSlot) {
            InterConfigImpl.setTabletSlot(config, tabletSlot);
            return this;
        }

        /**
         * @return built instance of {@link InterConfigImpl}
         */
        public InterConfigImpl build() {
            // Hands out the same instance, not a copy, so further setter calls on this builder
            // still change the returned config.
            return config;
        }
    }
}
