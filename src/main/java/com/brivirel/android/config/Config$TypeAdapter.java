/*
 * Converts a Config to and from a JSON object whose keys are the snake_case names of its thirteen
 * fields. Twelve fields are nested objects, each handled by an adapter fetched once from the Gson
 * instance in the constructor. The ld_track string goes through Gson's built-in string adapter.
 * Reading accepts missing, unknown and repeated keys, and returns null rather than failing when
 * the value is JSON null or not an object. Writing leaves out every null field, so a read followed
 * by a write drops unknown keys and null values.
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
 * Maps Config to and from JSON.
 */
public final class Config$TypeAdapter extends TypeAdapter<Config> {
  /**
   * Token for Config, in the same form this class uses from the other adapters' TYPE_TOKEN fields
   * when asking Gson for them.
   */
  public static final TypeToken<Config> TYPE_TOKEN = TypeToken.get(Config.class);

  private final Gson mGson;
  /**
   * Adapters for the nested config objects, numbered in the order of the keys they serve in read
   * and write. Each field read is then a direct call rather than a Gson lookup.
   */
  private final TypeAdapter<PremiumConfiguration> mTypeAdapter0;
  private final TypeAdapter<TransactionManagerConfig> mTypeAdapter1;
  private final TypeAdapter<AdjustConfig> mTypeAdapter2;
  private final TypeAdapter<Am4Config> mTypeAdapter3;
  private final TypeAdapter<BigFootConfig> mTypeAdapter4;
  private final TypeAdapter<AdvertiserConfig> mTypeAdapter5;
  private final TypeAdapter<ConsentConfig> mTypeAdapter6;
  private final TypeAdapter<HoustonConfig> mTypeAdapter7;
  private final TypeAdapter<AuthConfig> mTypeAdapter8;
  private final TypeAdapter<BrazeConfig> mTypeAdapter9;
  private final TypeAdapter<AnalyticsConfig> mTypeAdapter10;
  private final TypeAdapter<AppConfig> mTypeAdapter11;

  /**
   * Resolves all twelve nested adapters eagerly through gson.getAdapter, so a type Gson cannot
   * handle fails when this adapter is built rather than in the middle of a read.
   */
  public Config$TypeAdapter(Gson gson) {
    this.mGson = gson;
    this.mTypeAdapter0 = gson.getAdapter(PremiumConfiguration$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter1 = gson.getAdapter(TransactionManagerConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter2 = gson.getAdapter(AdjustConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter3 = gson.getAdapter(Am4Config$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter4 = gson.getAdapter(BigFootConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter5 = gson.getAdapter(AdvertiserConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter6 = gson.getAdapter(ConsentConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter7 = gson.getAdapter(HoustonConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter8 = gson.getAdapter(AuthConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter9 = gson.getAdapter(BrazeConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter10 = gson.getAdapter(AnalyticsConfig$TypeAdapter.TYPE_TOKEN);
    this.mTypeAdapter11 = gson.getAdapter(AppConfig$TypeAdapter.TYPE_TOKEN);
  }

  @Override
  public Config read(JsonReader in) throws IOException {
    // A JSON null is consumed and read as a null Config, so callers see an explicit null the same
    // way as a missing value.
    if (JsonToken.NULL == in.peek()) {
      in.nextNull();
      return null;
    }
    // Any other non-object value, such as a string or an array, is skipped whole and read as null.
    // Consuming it leaves the reader on the next sibling, so the enclosing read can go on.
    if (JsonToken.BEGIN_OBJECT != in.peek()) {
      in.skipValue();
      return null;
    }
    in.beginObject();
    Config instance = new Config();
    // Keys are matched case-sensitively. A key that appears twice keeps its last value, since each
    // case simply assigns the field.
    while (in.hasNext()) {
      String name = in.nextName();
      switch (name) {
        case "premium_configuration" :
          instance.premiumConfiguration = mTypeAdapter0.read(in);
          continue;
        case "ld_track" :
          instance.ldTrack = TypeAdapters.STRING.read(in);
          continue;
        case "transaction_manager_config" :
          instance.transactionManagerConfig = mTypeAdapter1.read(in);
          continue;
        case "adjust_config" :
          instance.adjustConfig = mTypeAdapter2.read(in);
          continue;
        case "am4_config" :
          instance.am4Config = mTypeAdapter3.read(in);
          continue;
        case "big_foot_config" :
          instance.bigFootConfig = mTypeAdapter4.read(in);
          continue;
        case "advertiser_config" :
          instance.advertiserConfig = mTypeAdapter5.read(in);
          continue;
        case "consent_config" :
          instance.consentConfig = mTypeAdapter6.read(in);
          continue;
        case "houston_config" :
          instance.houstonConfig = mTypeAdapter7.read(in);
          continue;
        case "auth_config" :
          instance.authConfig = mTypeAdapter8.read(in);
          continue;
        case "braze_config" :
          instance.brazeConfig = mTypeAdapter9.read(in);
          continue;
        case "analytics_config" :
          instance.analyticsConfig = mTypeAdapter10.read(in);
          continue;
        case "app_config" :
          instance.appConfig = mTypeAdapter11.read(in);
          continue;
        // Unknown keys, including differently cased spellings such as "App_Config", are skipped
        // with their whole value, so extra keys do not break the read.
        default:
          in.skipValue();
      }
    }
    // Consumes the closing brace; without it the caller's reader would stay inside this object.
    in.endObject();
    return instance;
  }

  /**
   * Writes the fields in a fixed order, not the order they were read in.
   */
  @Override
  public void write(JsonWriter out, Config instance) throws IOException {
    if (null == instance) {
      out.nullValue();
      return;
    }
    out.beginObject();
    // Each field is written only when non-null, so a Config read from {"ld_track": null} writes
    // back as {}.
    if (null != instance.premiumConfiguration) {
      out.name("premium_configuration");
      mTypeAdapter0.write(out, instance.premiumConfiguration);
    }
    if (null != instance.ldTrack) {
      out.name("ld_track");
      TypeAdapters.STRING.write(out, instance.ldTrack);
    }
    if (null != instance.transactionManagerConfig) {
      out.name("transaction_manager_config");
      mTypeAdapter1.write(out, instance.transactionManagerConfig);
    }
    if (null != instance.adjustConfig) {
      out.name("adjust_config");
      mTypeAdapter2.write(out, instance.adjustConfig);
    }
    if (null != instance.am4Config) {
      out.name("am4_config");
      mTypeAdapter3.write(out, instance.am4Config);
    }
    if (null != instance.bigFootConfig) {
      out.name("big_foot_config");
      mTypeAdapter4.write(out, instance.bigFootConfig);
    }
    if (null != instance.advertiserConfig) {
      out.name("advertiser_config");
      mTypeAdapter5.write(out, instance.advertiserConfig);
    }
    if (null != instance.consentConfig) {
      out.name("consent_config");
      mTypeAdapter6.write(out, instance.consentConfig);
    }
    if (null != instance.houstonConfig) {
      out.name("houston_config");
      mTypeAdapter7.write(out, instance.houstonConfig);
    }
    if (null != instance.authConfig) {
      out.name("auth_config");
      mTypeAdapter8.write(out, instance.authConfig);
    }
    if (null != instance.brazeConfig) {
      out.name("braze_config");
      mTypeAdapter9.write(out, instance.brazeConfig);
    }
    if (null != instance.analyticsConfig) {
      out.name("analytics_config");
      mTypeAdapter10.write(out, instance.analyticsConfig);
    }
    if (null != instance.appConfig) {
      out.name("app_config");
      mTypeAdapter11.write(out, instance.appConfig);
    }
    out.endObject();
  }
}
