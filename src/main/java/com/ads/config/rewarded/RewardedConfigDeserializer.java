package com.ads.config.rewarded;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class RewardedConfigDeserializer implements JsonDeserializer<RewardedConfig> {

    public RewardedConfigDeserializer() {}

    @Override
    public RewardedConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        RewardedConfig.Builder builder = new RewardedConfig.Builder();
        // Each key is optional; an empty object builds the default config.
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("enabled")) {
            // Enabled only when the value equals 1; any other number sets it to false.
            builder.setEnabled(obj.get("enabled").getAsInt() == 1);
        }

        if (obj.has("phone_adunit")) {
            builder.setPhoneAdUnit(obj.get("phone_adunit").getAsString());
        }

        if (obj.has("tablet_adunit")) {
            builder.setTabletAdUnit(obj.get("tablet_adunit").getAsString());
        }

        return builder.build();
    }
}
