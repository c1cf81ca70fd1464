/*
 * Converts a ConfigHolder to and from a JSON object whose only known key,
 * platform_distribution_configs, holds an array of distribution entries. A list adapter reads the
 * array into an ArrayList, handing each element to a DistributionConfig adapter bound to Config,
 * so every entry's configs list is read as Config objects.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.vimeo.stag.KnownTypeAdapters;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Maps ConfigHolder to and from JSON.
 */
public final class ConfigHolder$TypeAdapter extends TypeAdapter<ConfigHolder> {
  public static final TypeToken<ConfigHolder> TYPE_TOKEN = TypeToken.get(ConfigHolder.class);

  private final TypeAdapter<ArrayList<DistributionConfig<Config>>> mTypeAdapter0;

  public ConfigHolder$TypeAdapter(Gson gson) {
    // The element adapter is constructed directly with Config.class as its type argument, which is
    // how DistributionConfig$TypeAdapter learns the element type of each configs list.
    this.mTypeAdapter0 = new KnownTypeAdapters.ListTypeAdapter<>(
        new DistributionConfig$TypeAdapter<Config>(gson, Config.class),
        new KnownTypeAdapters.ArrayListInstantiator<DistributionConfig<Config>>());
  }

  @Override
  public ConfigHolder read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    // An object without the key leaves the list null, which isValid treats the same as an empty
    // list.
    ConfigHolder instance = new ConfigHolder();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "platform_distribution_configs" :
          instance.platformDistributionConfigs = mTypeAdapter0.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, ConfigHolder instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // A null list is left out entirely, while an empty list is written as [].
    if (null != instance.platformDistributionConfigs) {
      out.name("platform_distribution_configs");
      mTypeAdapter0.write(out, instance.platformDistributionConfigs);
    }
    out.endObject();
  }
}
