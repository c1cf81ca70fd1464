/*
 * Converts a TransactionManagerConfig to and from a JSON object of string credentials and options,
 * a boolean flag and a list of processor names. Strings and the boolean go through Gson's built-in
 * adapters. The trackable_processors array is read into an ArrayList by a list adapter built over
 * the string adapter. Unknown keys are skipped on read. On write every null field is left out, but
 * need_update_status is always written since it is a primitive.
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
import java.util.ArrayList;

/**
 * Maps TransactionManagerConfig to and from JSON.
 */
public final class TransactionManagerConfig$TypeAdapter extends TypeAdapter<TransactionManagerConfig> {
  public static final TypeToken<TransactionManagerConfig> TYPE_TOKEN = TypeToken.get(TransactionManagerConfig.class);

  private final Gson mGson;
  private final TypeAdapter<ArrayList<String>> mTypeAdapter0;

  public TransactionManagerConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
    // Builds the string-list adapter directly from the built-in string adapter, so each element of
    // trackable_processors is read the way a single string field is.
    this.mTypeAdapter0 = new KnownTypeAdapters.ListTypeAdapter<>(TypeAdapters.STRING, new KnownTypeAdapters.ArrayListInstantiator<String>());
  }

  @Override
  public TransactionManagerConfig read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Non-object values are skipped and read as null, leaving Config.transactionManagerConfig
    // null.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    // Fields absent from the JSON keep their Java defaults: null for the strings and the list,
    // false for needUpdateStatus.
    TransactionManagerConfig instance = new TransactionManagerConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "api_key" :
          instance.apiKey = TypeAdapters.STRING.read(in);
          continue;
        case "api_secret_key" :
          instance.apiSecretKey = TypeAdapters.STRING.read(in);
          continue;
        case "server_url" :
          instance.serverUrl = TypeAdapters.STRING.read(in);
          continue;
        case "need_update_status" :
          // Gson's boolean adapter also accepts a string value parsed with Boolean.parseBoolean,
          // so "true" gives true and "yes" gives false.
          instance.needUpdateStatus = TypeAdapters.BOOLEAN.read(in);
          continue;
        case "adjust_purchase_attribution_token" :
          instance.adjustPurchaseAttributionToken = TypeAdapters.STRING.read(in);
          continue;
        case "trackable_processors" :
          // An absent key leaves the list null, while [] gives an empty list; write keeps that
          // distinction.
          instance.trackableProcessors = mTypeAdapter0.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, TransactionManagerConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    if (null != instance.apiKey) {
      out.name("api_key");
      TypeAdapters.STRING.write(out, instance.apiKey);
    }
    if (null != instance.apiSecretKey) {
      out.name("api_secret_key");
      TypeAdapters.STRING.write(out, instance.apiSecretKey);
    }
    if (null != instance.serverUrl) {
      out.name("server_url");
      TypeAdapters.STRING.write(out, instance.serverUrl);
    }
    // Written unconditionally, so a config read without need_update_status writes it back as
    // false.
    out.name("need_update_status");
    out.value(instance.needUpdateStatus);
    if (null != instance.adjustPurchaseAttributionToken) {
      out.name("adjust_purchase_attribution_token");
      TypeAdapters.STRING.write(out, instance.adjustPurchaseAttributionToken);
    }
    // A null list is omitted; an empty list is written as [].
    if (null != instance.trackableProcessors) {
      out.name("trackable_processors");
      mTypeAdapter0.write(out, instance.trackableProcessors);
    }
    out.endObject();
  }
}
