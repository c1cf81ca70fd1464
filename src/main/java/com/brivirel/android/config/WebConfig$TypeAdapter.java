/*
 * Converts a WebConfig to and from a JSON object with three string keys: web_content_host, app_id
 * and help_version. Each key is read with Gson's built-in string adapter into a fresh instance,
 * and other keys are skipped. Writing emits only the non-null fields, in that fixed order.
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
 * Maps WebConfig to and from JSON.
 */
public final class WebConfig$TypeAdapter extends TypeAdapter<WebConfig> {
  public static final TypeToken<WebConfig> TYPE_TOKEN = TypeToken.get(WebConfig.class);

  private final Gson mGson;

  public WebConfig$TypeAdapter(Gson gson) {
    this.mGson = gson;
  }

  @Override
  public WebConfig read(JsonReader in) throws IOException {
    // JSON null and any non-object value both read as null. The non-object is consumed so the
    // enclosing reader stays aligned.
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    WebConfig instance = new WebConfig();
    while (in.hasNext()) {
      String name = in.nextName();
      // Key names differ from field names in one place: help_version fills helpVersion. Keys match
      // exactly, and a repeated key keeps its last value.
      switch (name) {
        case "web_content_host" :
          instance.webContentHost = TypeAdapters.STRING.read(in);
          continue;
        case "app_id" :
          instance.appId = TypeAdapters.STRING.read(in);
          continue;
        case "help_version" :
          instance.helpVersion = TypeAdapters.STRING.read(in);
          continue;
        default:
          in.skipValue();
      }
    }
    in.endObject();
    return instance;
  }

  @Override
  public void write(JsonWriter out, WebConfig instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // A field set to null is left out just like one never read, so {"app_id": null} writes back as
    // {}.
    if (null != instance.webContentHost) {
      out.name("web_content_host");
      TypeAdapters.STRING.write(out, instance.webContentHost);
    }
    if (null != instance.appId) {
      out.name("app_id");
      TypeAdapters.STRING.write(out, instance.appId);
    }
    if (null != instance.helpVersion) {
      out.name("help_version");
      TypeAdapters.STRING.write(out, instance.helpVersion);
    }
    out.endObject();
  }
}
