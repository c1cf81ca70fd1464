/*
 * Turns a global-config JSON object into a GlobalConfigImpl by feeding each recognised key into a
 * fresh GlobalConfigBuilder and returning what it builds. Keys that are absent leave the builder's
 * defaults in place, and keys it does not know are ignored.
 */
package com.ads.config.global;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Deserializer for a json with the global config.
 *
 */
class GlobalConfigDeserializer implements JsonDeserializer<GlobalConfigImpl> {

    @Override
    public GlobalConfigImpl deserialize(final JsonElement json,
                                        final Type type,
                                        final JsonDeserializationContext context)
            throws JsonParseException {
        final GlobalConfigImpl.GlobalConfigBuilder builder =
                new GlobalConfigImpl.GlobalConfigBuilder();
        // Gson's getAsJsonObject throws IllegalStateException when the top-level element is not an
        // object, so an array or primitive root fails here.
        final JsonObject root = json.getAsJsonObject();

        if (root.has("location")) {
            // Flags arrive as numbers and only 1 means true, so 0 or 2 both give false. A missing
            // key keeps the default, which is true for location and viewability and false for
            // consent.
            final boolean enabled = root.get("location").getAsInt() == 1;
            builder.setLocation(enabled);
        }

        if (root.has("viewability")) {
            final boolean enabled = root.get("viewability").getAsInt() == 1;
            builder.setViewability(enabled);
        }

        if (root.has("should_show_consent")) {
            final boolean enabled = root.get("should_show_consent").getAsInt() == 1;
            builder.setShouldShowConsent(enabled);
        }

        if (root.has("amazon_bidding_app_key")) {
            final String key = root.get("amazon_bidding_app_key").getAsString();
            builder.setAmazonBiddingAppKey(key);
        }

        if (root.has("store_url")) {
            final String key = root.get("store_url").getAsString();
            builder.setStoreUrl(key);
        }

        return builder.build();
    }
}
