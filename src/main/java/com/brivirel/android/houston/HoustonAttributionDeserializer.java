/*
 * Reads and writes AttributionConfig as Gson JSON in two shapes. When trackId is already set, the
 * input is a map keyed by track id, and the matching entry or the "DEFAULT" one becomes the
 * config. When trackId is empty, it reads a {"trackId", "config"} object and stores the id it read
 * in the field, so later calls take the map path. serialize always writes the second shape.
 */
package com.brivirel.android.houston;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sdk.houston.model.AttributionConfig;

import java.lang.reflect.Type;

public class HoustonAttributionDeserializer<Config> implements JsonDeserializer<AttributionConfig<Config>>, JsonSerializer<AttributionConfig<Config>> {

    /**
     * Must be set before use; both directions give it to Gson as the type of the config value.
     */
    public Class configClass;

    public String trackId;

    @Override
    public AttributionConfig<Config> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jObj = json.getAsJsonObject();
        String id = null;
        Config config = null;
        if (!TextUtils.isEmpty(trackId)) {
            // a known trackId selects its own entry, otherwise the default one
            id = trackId;
            // Example: with trackId "a" and keys "a" and "DEFAULT", entry "a" is used; with
            // trackId "b", the "DEFAULT" entry is used instead.
            config = context.deserialize(jObj.get(jObj.has(trackId) ? trackId : "DEFAULT"), configClass);
        } else {
            // getAsString is called directly, so an object without "trackId" fails here with an
            // exception rather than the JsonParseException below.
            trackId = jObj.get("trackId").getAsString();
            if (!TextUtils.isEmpty(trackId)) {
                id = trackId;
                config = context.deserialize(jObj.get("config"), configClass);
            }
        }

        // A missing id and a null config both end in JsonParseException rather than a partial
        // AttributionConfig.
        if (TextUtils.isEmpty(id)) {
            throw new JsonParseException("Unable to parse config: invalid trackId");
        }
        if (config != null) {
            return new AttributionConfig<>(id, config);
        } else {
            throw new JsonParseException("Unable to parse config: invalid config");
        }

    }

    @Override
    public JsonElement serialize(AttributionConfig<Config> src, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject jO = new JsonObject();
        jO.addProperty("trackId", src.getTrackId());
        jO.add("config", context.serialize(src.getConfig(), configClass));
        return jO;
    }
}
