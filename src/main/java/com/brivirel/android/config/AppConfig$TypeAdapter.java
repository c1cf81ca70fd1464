/*
 * Reads and writes AppConfig with Gson's streaming API; its one key, params, goes through a
 * string-to-string map adapter.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vimeo.stag.KnownTypeAdapters;

import java.io.IOException;
import java.util.HashMap;

/**
 * Maps AppConfig to and from JSON.
 */
public final class AppConfig$TypeAdapter extends TypeAdapter<AppConfig> {
  public static final TypeToken<AppConfig> TYPE_TOKEN = TypeToken.get(AppConfig.class);

  private final Gson mGson;
  private final TypeAdapter<HashMap<String, String>> mTypeAdapter0;

  public AppConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
    // The map adapter reads keys and values as strings and collects them into a new HashMap.
    this.mTypeAdapter0 = new KnownTypeAdapters.MapTypeAdapter<>(TypeAdapters.STRING, TypeAdapters.STRING, new KnownTypeAdapters.HashMapInstantiator<String, String>());
  }

  @Override
  public AppConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Any non-object value is skipped whole and gives null rather than failing the parse.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    AppConfig instance = new AppConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "params" :
          // Other keys are skipped, and if params appears twice, the later map replaces the
          // earlier one.
          instance.params = mTypeAdapter0.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, AppConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // A null params map is left out, so the output is {} and reads back with params null.
    if (null != instance.params) {
      out.name("params");
      mTypeAdapter0.write(out, instance.params);
    }
    out.endObject();
  }
}
