/*
 * Reads and writes AuthConfig, which has no fields. Reading accepts an object and discards its
 * contents, and writing always produces an empty object.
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
 * Maps AuthConfig to and from JSON.
 */
public final class AuthConfig$TypeAdapter extends TypeAdapter<AuthConfig> {
  public static final TypeToken<AuthConfig> TYPE_TOKEN = TypeToken.get(AuthConfig.class);

  private final Gson mGson;

  public AuthConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public AuthConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // A non-object value gives null, just as a JSON null does; only an object yields an instance.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    AuthConfig instance = new AuthConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // The switch has only a default branch, so every key's value is skipped, and {"a": 1} reads
      // as an empty AuthConfig.
      switch (name) {
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, AuthConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Any non-null instance is written as {}.
    out.endObject();
  }
}
