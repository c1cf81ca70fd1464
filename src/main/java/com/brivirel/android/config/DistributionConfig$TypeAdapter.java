/*
 * Converts a generic DistributionConfig to and from a JSON object with a distribution_type name
 * and a configs array. The element type of configs is not fixed here. It comes from the Type given
 * to the constructor, and the adapter Gson returns for that type reads and writes each element.
 * ConfigHolder's adapter creates this class with Config, giving the per-store list of Config
 * entries.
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
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Maps DistributionConfig to and from JSON; its configs are read with the adapter of the type
 * argument.
 */
public final class DistributionConfig$TypeAdapter<T> extends TypeAdapter<DistributionConfig<T>> {
  private final TypeAdapter<DistributionType> mTypeAdapter0;
  private final TypeAdapter<ArrayList<T>> mTypeAdapter1;

  /**
   * The unchecked cast is needed because TypeToken.get(Type) yields an adapter of unknown type. It
   * holds only if typeT really is the class bound to T, which callers must ensure.
   */
  @SuppressWarnings("unchecked")
  public DistributionConfig$TypeAdapter(Gson gson, Type typeT) {
    this.mTypeAdapter0 = gson.getAdapter(DistributionType$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter1 = new KnownTypeAdapters.ListTypeAdapter<>(
        (TypeAdapter<T>) gson.getAdapter(TypeToken.get(typeT)),
        new KnownTypeAdapters.ArrayListInstantiator<T>());
  }

  @Override
  public DistributionConfig<T> read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // A non-object entry in the distributions array is skipped and returns null instead of
    // failing.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    DistributionConfig<T> instance = new DistributionConfig<T>();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "distribution_type" :
          // An unknown name such as "AMAZON" reads as null through the DistributionType adapter,
          // but the entry itself is still created.
          instance.distributionType = mTypeAdapter0.read(in);
          continue;
        case "configs" :
          // Each element of the array goes through the type-argument adapter into a new ArrayList.
          instance.configs = mTypeAdapter1.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, DistributionConfig<T> instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    if (null != instance.distributionType) {
      out.name("distribution_type");
      mTypeAdapter0.write(out, instance.distributionType);
    }
    // Null fields are left out; the distribution type is written as its constant name.
    if (null != instance.configs) {
      out.name("configs");
      mTypeAdapter1.write(out, instance.configs);
    }
    out.endObject();
  }
}
