/*
 * Maps the four token and key strings of AnalyticsConfig to and from a flat JSON object. read
 * returns null for JSON null or non-object input and skips unknown keys. write omits null fields.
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

public final class AnalyticsConfig$TypeAdapter extends TypeAdapter<AnalyticsConfig> {
  public static final TypeToken<AnalyticsConfig> TYPE_TOKEN = TypeToken.get(AnalyticsConfig.class);

  private final Gson mGson;

  public AnalyticsConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public AnalyticsConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // A wrong-shaped value is skipped and produces null, so callers get null both for JSON null
    // and for, say, a bare string.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    AnalyticsConfig instance = new AnalyticsConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // Fields are assigned directly by key. Any field whose key is absent stays null, even where
      // the config class marks it non-null.
      switch (name) {
        case "adjust_app_launch_token" :
          instance.adjustAppLaunchToken = TypeAdapters.STRING.read(in);
          continue;
        case "adjust_event_token" :
          instance.adjustEventToken = TypeAdapters.STRING.read(in);
          continue;
        case "amplitude_api_key_dev" :
          instance.amplitudeApiKeyDev = TypeAdapters.STRING.read(in);
          continue;
        case "amplitude_api_key_prod" :
          instance.amplitudeApiKeyProd = TypeAdapters.STRING.read(in);
          continue;
        // skipValue consumes the whole value, nested or not, so the next nextName call lands on
        // the following key.
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, AnalyticsConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Because of the null checks, an empty config writes as {} and a config holding only the dev
    // key writes as a one-key object.
    if (null != instance.adjustEventToken) {
      out.name("adjust_event_token");
      TypeAdapters.STRING.write(out, instance.adjustEventToken);
    }
    if (null != instance.adjustAppLaunchToken) {
      out.name("adjust_app_launch_token");
      TypeAdapters.STRING.write(out, instance.adjustAppLaunchToken);
    }
    if (null != instance.amplitudeApiKeyDev) {
      out.name("amplitude_api_key_dev");
      TypeAdapters.STRING.write(out, instance.amplitudeApiKeyDev);
    }
    if (null != instance.amplitudeApiKeyProd) {
      out.name("amplitude_api_key_prod");
      TypeAdapters.STRING.write(out, instance.amplitudeApiKeyProd);
    }
    out.endObject();
  }
}
