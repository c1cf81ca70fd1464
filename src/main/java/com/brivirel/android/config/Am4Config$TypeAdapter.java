/*
 * Reads and writes an Am4Config as a JSON object holding four strings, a nested JSON object kept
 * as a raw tree, and a Long interval. read accepts keys in any order and ignores unknown ones.
 * write emits only non-null fields, in a fixed order that differs from the read order, so readers
 * must match keys by name.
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

public final class Am4Config$TypeAdapter extends TypeAdapter<Am4Config> {
  public static final TypeToken<Am4Config> TYPE_TOKEN = TypeToken.get(Am4Config.class);

  private final Gson mGson;

  public Am4Config$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public Am4Config read(JsonReader in) throws IOException {
    // Null and non-object input both yield a null config. A non-object value is skipped so the
    // reader stays positioned just after it.
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    Am4Config instance = new Am4Config();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "server_url" :
          instance.serverUrl = TypeAdapters.STRING.read(in);
          continue;
        case "secret_key" :
          instance.secretKey = TypeAdapters.STRING.read(in);
          continue;
        case "api_key" :
          instance.apiKey = TypeAdapters.STRING.read(in);
          continue;
        case "fallback_config" :
          // fallback_config is kept as an untyped JSON tree, so its contents are not checked here.
          instance.fallbackConfig = com.vimeo.stag.KnownTypeAdapters.JSON_OBJECT.read(in);
          continue;
        case "config_url" :
          instance.configUrl = TypeAdapters.STRING.read(in);
          continue;
        case "events_batch_sending_interval" :
          // The interval stays a boxed Long so that an absent key can be told apart from zero.
          instance.eventsBatchSendingInterval = com.vimeo.stag.KnownTypeAdapters.LONG.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, Am4Config instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    if (null != instance.apiKey) {
      out.name("api_key");
      TypeAdapters.STRING.write(out, instance.apiKey);
    }
    if (null != instance.serverUrl) {
      out.name("server_url");
      TypeAdapters.STRING.write(out, instance.serverUrl);
    }
    if (null != instance.configUrl) {
      out.name("config_url");
      TypeAdapters.STRING.write(out, instance.configUrl);
    }
    if (null != instance.secretKey) {
      out.name("secret_key");
      TypeAdapters.STRING.write(out, instance.secretKey);
    }
    // Absent values are omitted rather than written as JSON null. A zero interval is still
    // written, since only null is tested.
    if (null != instance.fallbackConfig) {
      out.name("fallback_config");
      com.vimeo.stag.KnownTypeAdapters.JSON_OBJECT.write(out, instance.fallbackConfig);
    }
    if (null != instance.eventsBatchSendingInterval) {
      out.name("events_batch_sending_interval");
      com.vimeo.stag.KnownTypeAdapters.LONG.write(out, instance.eventsBatchSendingInterval);
    }
    out.endObject();
  }
}
