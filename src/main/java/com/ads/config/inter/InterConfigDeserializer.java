/*
 * Parses an interstitial-config JSON object into an InterConfigImpl through a fresh
 * InterConfigBuilder. deserialize handles the top-level keys, then hands the nested "cached" and
 * "amazon_bidding" objects to applyCached and applyAmazonBidding, which write into the same
 * builder. Absent keys at any level leave the builder's defaults in place.
 */
package com.ads.config.inter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * Deserializer for a json with the inter config.
 *
 */
class InterConfigDeserializer implements JsonDeserializer<InterConfigImpl> {

    /**
     * Reads the nested amazon_bidding object. Its "enabled" key is separate from the top-level one
     * and sets only the bidding flag, which is true only for the number 1.
     */
    public final void applyAmazonBidding(final InterConfigImpl.InterConfigBuilder builder,
                                         final JsonObject amazonBidding)
            throws JsonParseException {

        if (amazonBidding.has("enabled")) {
            final boolean enabled = amazonBidding.get("enabled").getAsInt() == 1;
            builder.setAmazonBiddingEnabled(enabled);
        }

        if (amazonBidding.has("phone_slot")) {
            final String slot = amazonBidding.get("phone_slot").getAsString();
            builder.setPhoneSlot(slot);
        }

        if (amazonBidding.has("tablet_slot")) {
            final String slot = amazonBidding.get("tablet_slot").getAsString();
            builder.setTabletSlot(slot);
        }
    }

    /**
     * Reads the nested cached object. Its key names match the top-level ad-unit keys but land in
     * the cached fields, so the two phone_adunit entries can hold different values.
     */
    public final void applyCached(final InterConfigImpl.InterConfigBuilder builder,
                                  final JsonObject cached)
            throws JsonParseException {

        if (cached.has("phone_adunit")) {
            final String adUnit = cached.get("phone_adunit").getAsString();
            builder.setCachedPhoneKey(adUnit);
        }

        if (cached.has("tablet_adunit")) {
            final String adUnit = cached.get("tablet_adunit").getAsString();
            builder.setCachedTabletKey(adUnit);
        }
    }

    @Override
    public InterConfigImpl deserialize(final JsonElement json,
                                       final Type type,
                                       final JsonDeserializationContext context)
            throws JsonParseException {
        final InterConfigImpl.InterConfigBuilder builder =
                new InterConfigImpl.InterConfigBuilder();
        // A root that is not an object makes Gson throw IllegalStateException before any key is
        // read.
        final JsonObject object = json.getAsJsonObject();

        if (object.has("enabled")) {
            final boolean enabled = object.get("enabled").getAsInt() == 1;
            builder.setEnabled(enabled);
        }

        if (object.has("phone_adunit")) {
            final String phoneAdUnit = object.get("phone_adunit").getAsString();
            builder.setPhoneKey(phoneAdUnit);
        }

        if (object.has("tablet_adunit")) {
            final String tabletAdUnit = object.get("tablet_adunit").getAsString();
            builder.setTabletKey(tabletAdUnit);
        }

        if (object.has("inter_await_time_sec")) {
            final int sec = object.get("inter_await_time_sec").getAsInt();
            // The JSON gives seconds and the config stores milliseconds, so 5 becomes 5000, which
            // is also the default. The int is widened to long, so a negative number of seconds
            // passes through as negative milliseconds.
            final long ms = TimeUnit.SECONDS.toMillis(sec);
            builder.setInterAwaitTime(ms);
        }

        if (object.has("cached")) {
            // This member must itself be a JSON object; if it is a primitive or an array, the call
            // fails with an exception.
            final JsonObject cached = object.getAsJsonObject("cached");
            applyCached(builder, cached);

            // The caching delay is read from inside the cached object, not from the top level. A
            // value of 3 seconds gives the default of 3000 ms.
            if (cached.has("sessions_start_caching_delay_sec")) {
                final int sec = cached.get("sessions_start_caching_delay_sec").getAsInt();
                final long ms = TimeUnit.SECONDS.toMillis(sec);
                builder.setSessionStartCachingDelay(ms);
            }
        }

        if (object.has("amazon_bidding")) {
            final JsonObject amazonBidding = object.getAsJsonObject("amazon_bidding");
            applyAmazonBidding(builder, amazonBidding);
        }

        return builder.build();
    }
}
