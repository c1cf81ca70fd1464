/*
 * Gson serializer that flattens a MoPub AdResponse into one JSON object whose keys are the strings
 * "1" through "14", one per response field in a fixed order.
 */
package com.brivirel.ads.hacker;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mopub.network.AdResponse;

import java.lang.reflect.Type;

public class AdResponseSerializer implements JsonSerializer<AdResponse> {

  @Override
  public JsonElement serialize(AdResponse src, Type typeOfSrc, JsonSerializationContext context) {
    JsonObject jsonObject = new JsonObject();

    // Fields passed straight to addProperty are written as JSON null when their getter returns
    // null.
    jsonObject.addProperty(String.valueOf(1), src.getAdType());
    jsonObject.addProperty(String.valueOf(2), src.getAdUnitId());
    // String.valueOf turns a null browser agent, JSON body or server extras map into the text
    // "null" rather than JSON null.
    jsonObject.addProperty(String.valueOf(3), String.valueOf(src.getBrowserAgent()));
    // Only the first click-tracking URL is written, or JSON null when there is none.
    jsonObject.addProperty(String.valueOf(4),
        src.getClickTrackingUrls().isEmpty() ? null : src.getClickTrackingUrls().get(0));
    jsonObject.addProperty(String.valueOf(5), src.getCustomEventClassName());
    jsonObject.addProperty(String.valueOf(6), src.getDspCreativeId());
    jsonObject.addProperty(String.valueOf(7), src.getFailoverUrl());
    jsonObject.addProperty(String.valueOf(8), src.getFullAdType());
    // The impression tracking URLs are joined into a single string separated by ", ", and an empty
    // list yields an empty string.
    jsonObject.addProperty(String.valueOf(9), TextUtils.join(", ", src.getImpressionTrackingUrls()));
    jsonObject.addProperty(String.valueOf(10), String.valueOf(src.getJsonBody()));
    jsonObject.addProperty(String.valueOf(11), src.getNetworkType());
    jsonObject.addProperty(String.valueOf(12), src.getRequestId());
    jsonObject.addProperty(String.valueOf(13), src.getStringBody());
    jsonObject.addProperty(String.valueOf(14), String.valueOf(src.getServerExtras()));

    return jsonObject;
  }
}
