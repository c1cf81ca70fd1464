/*
 * Converts a PremiumConfiguration to and from a JSON object whose one known key, type, holds a
 * PremiumType name resolved by the PremiumType adapter Gson supplies. ConfigHolder.byKey compares
 * the result against SdkInitializer.premiumConfiguration, using PremiumConfiguration.equals on the
 * type.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Maps PremiumConfiguration to and from JSON.
 */
public final class PremiumConfiguration$TypeAdapter extends TypeAdapter<PremiumConfiguration> {
  public static final TypeToken<PremiumConfiguration> TYPE_TOKEN = TypeToken.get(PremiumConfiguration.class);

  private final TypeAdapter<PremiumType> mTypeAdapter0;

  public PremiumConfiguration$TypeAdapter(Gson gson) {
    this.mTypeAdapter0 = gson.getAdapter(PremiumType$TypeAdapter.TYPE_TOKEN);
  }

  @Override
  public PremiumConfiguration read(JsonReader in) throws IOException {
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    // Uses the package-private no-argument constructor, so an object without a type key yields a
    // configuration with a null type, which equals neither FREE nor PREMIUM.
    PremiumConfiguration instance = new PremiumConfiguration();
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "type" :
          // An unknown name such as "TRIAL" also leaves type null.
          instance.type = mTypeAdapter0.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, PremiumConfiguration instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // A null type is omitted, so such a configuration is written as {}.
    if (null != instance.type) {
      out.name("type");
      mTypeAdapter0.write(out, instance.type);
    }
    out.endObject();
  }
}
