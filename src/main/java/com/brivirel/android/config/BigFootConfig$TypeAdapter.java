/*
 * Reads and writes a BigFootConfig as one JSON object of strings, boxed numbers, flags and a
 * string-to-string map. read fills fields by key in any order and skips unknown keys, while write
 * outputs only non-null fields. A single map adapter, built with the instance, serves both
 * directions for the parameters field.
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
import java.util.HashMap;

public final class BigFootConfig$TypeAdapter extends TypeAdapter<BigFootConfig> {
  public static final TypeToken<BigFootConfig> TYPE_TOKEN = TypeToken.get(BigFootConfig.class);

  private final Gson mGson;

  /**
   * Turns a JSON object of string values into a new HashMap and back. It is built once per adapter
   * and reused for every read and write of parameters.
   */
  private final TypeAdapter<HashMap<String, String>> mTypeAdapter0 =
      new com.vimeo.stag.KnownTypeAdapters.MapTypeAdapter((TypeAdapters.STRING), (TypeAdapters.STRING), new com.vimeo.stag.KnownTypeAdapters.HashMapInstantiator<>());

  public BigFootConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public BigFootConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Non-object input is skipped and gives null, as JSON null does.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    BigFootConfig instance = new BigFootConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "events_batch_max_size" :
          // Sizes and the interval are boxed, so a missing key stays null and can be told apart
          // from a sent zero.
          instance.eventsBatchMaxSize = com.vimeo.stag.KnownTypeAdapters.INTEGER.read(in);
          continue;
        case "submit_url" :
          instance.submitUrl = TypeAdapters.STRING.read(in);
          continue;
        case "app_sku" :
          instance.appSku = TypeAdapters.STRING.read(in);
          continue;
        case "events_batch_size" :
          instance.eventsBatchSize = com.vimeo.stag.KnownTypeAdapters.INTEGER.read(in);
          continue;
        case "send_payload_without_events" :
          // Gson's boolean adapter also reads a string value, treating only "true" (in any case)
          // as true.
          instance.sendPayloadWithoutEvents = TypeAdapters.BOOLEAN.read(in);
          continue;
        case "mute" :
          instance.mute = TypeAdapters.BOOLEAN.read(in);
          continue;
        case "events_batch_sending_interval" :
          instance.eventsBatchSendingInterval = com.vimeo.stag.KnownTypeAdapters.LONG.read(in);
          continue;
        case "parameters" :
          // A repeated parameters key replaces the whole map; entries are not merged.
          instance.parameters = mTypeAdapter0.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, BigFootConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    if (null != instance.submitUrl) {
      out.name("submit_url");
      TypeAdapters.STRING.write(out, instance.submitUrl);
    }
    if (null != instance.appSku) {
      out.name("app_sku");
      TypeAdapters.STRING.write(out, instance.appSku);
    }
    if (null != instance.eventsBatchSendingInterval) {
      out.name("events_batch_sending_interval");
      com.vimeo.stag.KnownTypeAdapters.LONG.write(out, instance.eventsBatchSendingInterval);
    }
    // A false flag is still written, because only null is tested; only an unset flag is dropped.
    if (null != instance.mute) {
      out.name("mute");
      TypeAdapters.BOOLEAN.write(out, instance.mute);
    }
    if (null != instance.sendPayloadWithoutEvents) {
      out.name("send_payload_without_events");
      TypeAdapters.BOOLEAN.write(out, instance.sendPayloadWithoutEvents);
    }
    if (null != instance.eventsBatchSize) {
      out.name("events_batch_size");
      com.vimeo.stag.KnownTypeAdapters.INTEGER.write(out, instance.eventsBatchSize);
    }
    if (null != instance.eventsBatchMaxSize) {
      out.name("events_batch_max_size");
      com.vimeo.stag.KnownTypeAdapters.INTEGER.write(out, instance.eventsBatchMaxSize);
    }
    // The write order differs from the read order, so readers of this output should match keys by
    // name, as read does.
    if (null != instance.parameters) {
      out.name("parameters");
      mTypeAdapter0.write(out, instance.parameters);
    }
    out.endObject();
  }
}
