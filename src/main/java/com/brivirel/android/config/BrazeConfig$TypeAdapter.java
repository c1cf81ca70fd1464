/*
 * Converts a BrazeConfig to and from a JSON object holding four optional strings: two API keys, a
 * sender id and an endpoint. read returns null for JSON null or any non-object value and ignores
 * unknown keys. write skips null fields.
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

public final class BrazeConfig$TypeAdapter extends TypeAdapter<BrazeConfig> {
  public static final TypeToken<BrazeConfig> TYPE_TOKEN = TypeToken.get(BrazeConfig.class);

  private final Gson mGson;

  public BrazeConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public BrazeConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Skipping the value instead of throwing leaves the reader just past it, so an enclosing
    // reader can carry on.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    BrazeConfig instance = new BrazeConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // Matching is by exact key. For example, "apiKeyProd" in camel case is unknown and skipped,
      // which leaves apiKeyProd null.
      switch (name) {
        case "api_key_debug" :
          instance.apiKeyDebug = TypeAdapters.STRING.read(in);
          continue;
        case "api_key_prod" :
          instance.apiKeyProd = TypeAdapters.STRING.read(in);
          continue;
        case "fcm_sender_id" :
          instance.fcmSenderId = TypeAdapters.STRING.read(in);
          continue;
        case "endpoint" :
          instance.endpoint = TypeAdapters.STRING.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    // endObject checks for the closing brace once the loop has consumed every key.
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, BrazeConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Only non-null fields are written, so a config read from {"endpoint":"x"} writes back as that
    // same one-key object.
    if (null != instance.apiKeyProd) {
      out.name("api_key_prod");
      TypeAdapters.STRING.write(out, instance.apiKeyProd);
    }
    if (null != instance.apiKeyDebug) {
      out.name("api_key_debug");
      TypeAdapters.STRING.write(out, instance.apiKeyDebug);
    }
    if (null != instance.fcmSenderId) {
      out.name("fcm_sender_id");
      TypeAdapters.STRING.write(out, instance.fcmSenderId);
    }
    if (null != instance.endpoint) {
      out.name("endpoint");
      TypeAdapters.STRING.write(out, instance.endpoint);
    }
    out.endObject();
  }
}
