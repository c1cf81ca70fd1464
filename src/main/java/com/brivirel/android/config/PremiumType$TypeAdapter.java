/*
 * Reads and writes PremiumType values as JSON strings holding the exact constant name, such as
 * "FREE" or "PREMIUM".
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
 * Maps PremiumType to and from its constant names.
 */
public final class PremiumType$TypeAdapter extends TypeAdapter<PremiumType> {
  public static final TypeToken<PremiumType> TYPE_TOKEN = TypeToken.get(PremiumType.class);

  /**
   * Built once in the static block from PremiumType.values(). Matching is case-sensitive, so
   * "premium" reads as null.
   */
  private static final HashMap<String, PremiumType> NAME_TO_CONSTANT = new HashMap<>();

  static {
    for (PremiumType constant : PremiumType.values()) {
      NAME_TO_CONSTANT.put(constant.name(), constant);
    }
  }

  public PremiumType$TypeAdapter(Gson gson) {
  }

  @Override
  public PremiumType read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // An unknown name reads as null.
    return NAME_TO_CONSTANT.get(in.nextString());
  }

  @Override
  public void write(JsonWriter out, PremiumType value) throws IOException {
    // Null is written as JSON null, so a null type round-trips.
    out.value(value == null ? null : value.name());
  }
}
