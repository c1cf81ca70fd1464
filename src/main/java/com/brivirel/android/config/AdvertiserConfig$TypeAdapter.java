/*
 * Converts advertiser settings between JSON and an AdvertiserConfig by mapping four snake_case
 * keys to four string fields. read walks one JSON object and fills fields by key in any order.
 * write emits only the non-null fields, in its own fixed order.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class AdvertiserConfig$TypeAdapter extends TypeAdapter<AdvertiserConfig> {
  public static final TypeToken<AdvertiserConfig> TYPE_TOKEN = TypeToken.get(AdvertiserConfig.class);

  private final Gson mGson;

  public AdvertiserConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public AdvertiserConfig read(JsonReader in) throws IOException {
    // A JSON null is consumed and becomes a null config rather than an empty one.
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Any other non-object value, such as an array or a string, is skipped whole so the stream
    // stays aligned, and it yields null instead of an exception.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    AdvertiserConfig instance = new AdvertiserConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // Keys are matched exactly. A repeated key overwrites the earlier value, and a missing key
      // leaves its field null.
      switch (name) {
        case "ad_click_adjust_token" :
          instance.adClickAdjustToken = TypeAdapters.STRING.read(in);
          continue;
        case "ilrd_adjust_token" :
          instance.ilrdAdjustToken = TypeAdapters.STRING.read(in);
          continue;
        case "advertiser_settings_url" :
          instance.advertiserSettingsUrl = TypeAdapters.STRING.read(in);
          continue;
        case "ad_impression_adjust_token" :
          instance.adImpressionAdjustToken = TypeAdapters.STRING.read(in);
          continue;
        // An unknown key has its value skipped, including any nested object, so extra fields do
        // not break parsing.
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, AdvertiserConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Null fields are left out, so reading this output back gives the same nulls.
    if (null != instance.advertiserSettingsUrl) {
      out.name("advertiser_settings_url");
      TypeAdapters.STRING.write(out, instance.advertiserSettingsUrl);
    }
    if (null != instance.adClickAdjustToken) {
      out.name("ad_click_adjust_token");
      TypeAdapters.STRING.write(out, instance.adClickAdjustToken);
    }
    if (null != instance.adImpressionAdjustToken) {
      out.name("ad_impression_adjust_token");
      TypeAdapters.STRING.write(out, instance.adImpressionAdjustToken);
    }
    if (null != instance.ilrdAdjustToken) {
      out.name("ilrd_adjust_token");
      TypeAdapters.STRING.write(out, instance.ilrdAdjustToken);
    }
    out.endObject();
  }
}
