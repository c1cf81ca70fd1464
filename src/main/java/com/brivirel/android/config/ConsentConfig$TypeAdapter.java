/*
 * Converts a ConsentConfig to and from a JSON object with two string keys, app_id and app_url.
 * Reading fills a fresh instance key by key and ignores other keys; writing emits only the keys
 * whose fields are non-null.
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
 * Maps ConsentConfig to and from JSON.
 */
public final class ConsentConfig$TypeAdapter extends TypeAdapter<ConsentConfig> {
  public static final TypeToken<ConsentConfig> TYPE_TOKEN = TypeToken.get(ConsentConfig.class);

  private final Gson mGson;

  public ConsentConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public ConsentConfig read(JsonReader in) throws IOException {
    // JSON null reads as a null ConsentConfig, leaving Config.consentConfig null.
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // A value that is not an object, for example "consent_config": "x", is skipped whole and also
    // gives null.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    ConsentConfig instance = new ConsentConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // Keys are matched exactly; a repeated key keeps the last value read.
      switch (name) {
        case "app_id" :
          instance.appId = TypeAdapters.STRING.read(in);
          continue;
        case "app_url" :
          instance.appUrl = TypeAdapters.STRING.read(in);
          continue;
        // Unknown keys are skipped along with their nested content, so extra keys do not fail the
        // read.
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, ConsentConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Null fields are omitted, so an instance with only appId set writes an object holding app_id
    // alone.
    if (null != instance.appId) {
      out.name("app_id");
      TypeAdapters.STRING.write(out, instance.appId);
    }
    if (null != instance.appUrl) {
      out.name("app_url");
      TypeAdapters.STRING.write(out, instance.appUrl);
    }
    out.endObject();
  }
}
