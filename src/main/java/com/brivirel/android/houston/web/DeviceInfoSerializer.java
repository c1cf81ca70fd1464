/*
 * Turns a DeviceInfo into a flat JSON object of device fields under fixed snake_case keys, with
 * platform always set to the literal "android".
 */
package com.brivirel.android.houston.web;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sdk.houston.model.device.DeviceInfo;

import java.lang.reflect.Type;

/**
 * {@link DeviceInfo} Gson serializer
 */

public class DeviceInfoSerializer implements JsonSerializer<DeviceInfo> {

    @Override
    public JsonElement serialize(DeviceInfo src, Type type, JsonSerializationContext context) {
        JsonObject o = new JsonObject();
        o.addProperty("bundle_id", src.getBundleId());
        o.addProperty("sdk_version", src.getSdkVersion());
        o.addProperty("platform", "android");
        o.addProperty("os_version", src.getOsVersion());
        o.addProperty("app_version", src.getAppVersion());
        o.addProperty("build_version", src.getBuildVersion());
        // Reads getAppVersion again, so store_version always equals app_version.
        o.addProperty("store_version", src.getAppVersion());
        o.addProperty("device_model", src.getDeviceModel());
        o.addProperty("device_lang", src.getDeviceLanguage());
        o.addProperty("device_country", src.getDeviceCountry());
        // A null getter result is stored as JsonNull by addProperty, for this key as for the
        // others.
        o.addProperty("idfa", src.getIdfa());
        return o;
    }
}
