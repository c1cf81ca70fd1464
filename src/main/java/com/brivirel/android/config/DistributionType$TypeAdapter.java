/*
 * Reads and writes DistributionType values as JSON strings holding the exact constant name,
 * through a lookup table built once from the enum's values.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;

/**
 * Maps DistributionType to and from its constant names.
 */
public final class DistributionType$TypeAdapter extends TypeAdapter<DistributionType> {
  public static final TypeToken<DistributionType> TYPE_TOKEN = TypeToken.get(DistributionType.class);

  /**
   * Filled once in the static block with every constant under its name(), for example
   * "HUAWEI_CHINA" to HUAWEI_CHINA. Lookups are case-sensitive, so "google" is not found.
   */
  private static final HashMap<String, DistributionType> NAME_TO_CONSTANT = new HashMap<>();

  static {
    for (DistributionType constant : DistributionType.values()) {
      NAME_TO_CONSTANT.put(constant.name(), constant);
    }
  }

  public DistributionType$TypeAdapter(Gson gson) {
  }

  @Override
  public DistributionType read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // An unknown name reads as null.
    return NAME_TO_CONSTANT.get(in.nextString());
  }

  @Override
  public void write(JsonWriter out, DistributionType value) throws IOException {
    // A null value is written as JSON null, and any constant as its name, the same string that
    // read maps back from.
    out.value(value == null ? null : value.name());
  }
}
