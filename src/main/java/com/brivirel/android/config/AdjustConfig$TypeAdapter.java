/*
 * Reads and writes AdjustConfig field by field with Gson's streaming API; adjust_app_token is the
 * only key it knows.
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

/**
 * Maps AdjustConfig to and from JSON.
 */
public final class AdjustConfig$TypeAdapter extends TypeAdapter<AdjustConfig> {
  public static final TypeToken<AdjustConfig> TYPE_TOKEN = TypeToken.get(AdjustConfig.class);

  private final Gson mGson;

  public AdjustConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public AdjustConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // A value that is not an object, such as a string or an array, is consumed whole and yields
    // null instead of failing the parse.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    AdjustConfig instance = new AdjustConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "adjust_app_token" :
          instance.adjustAppToken = TypeAdapters.STRING.read(in);
          continue;
        // Unknown keys are skipped, and if adjust_app_token appears twice, the last value is kept.
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, AdjustConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // A null token is left out, so the object is written as {} and reads back with a null token.
    if (null != instance.adjustAppToken) {
      out.name("adjust_app_token");
      TypeAdapters.STRING.write(out, instance.adjustAppToken);
    }
    out.endObject();
  }
}
