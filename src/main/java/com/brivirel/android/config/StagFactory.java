/*
 * Gives Gson a hand-coded adapter for each config class it knows, chosen by exact raw class, and
 * returns null for all other types. Each call builds a new adapter around the given Gson. The
 * unchecked cast holds because the matched branch returns the adapter for that same type.
 */
package com.brivirel.android.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class StagFactory implements TypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // getRawType strips generics, so DistributionConfig<Foo> and a raw DistributionConfig both
    // reach the same branch.
    Class<? super T> rawType = type.getRawType();
    // The comparison is by identity, so a subclass of a config class gets no adapter here.
    if (rawType == AuthConfig.class) {
      return (TypeAdapter<T>) new AuthConfig$TypeAdapter(gson);
    }
    if (rawType == WebConfig.class) {
      return (TypeAdapter<T>) new WebConfig$TypeAdapter(gson);
    }
    if (rawType == DistributionType.class) {
      return (TypeAdapter<T>) new DistributionType$TypeAdapter(gson);
    }
    if (rawType == Config.class) {
      return (TypeAdapter<T>) new Config$TypeAdapter(gson);
    }
    if (rawType == BigFootConfig.class) {
      return (TypeAdapter<T>) new BigFootConfig$TypeAdapter(gson);
    }
    if (rawType == HoustonConfig.class) {
      return (TypeAdapter<T>) new HoustonConfig$TypeAdapter(gson);
    }
    if (rawType == Am4Config.class) {
      return (TypeAdapter<T>) new Am4Config$TypeAdapter(gson);
    }
    if (rawType == ConsentConfig.class) {
      return (TypeAdapter<T>) new ConsentConfig$TypeAdapter(gson);
    }
    if (rawType == PremiumConfiguration.class) {
      return (TypeAdapter<T>) new PremiumConfiguration$TypeAdapter(gson);
    }
    if (rawType == ConfigHolder.class) {
      return (TypeAdapter<T>) new ConfigHolder$TypeAdapter(gson);
    }
    if (rawType == BrazeConfig.class) {
      return (TypeAdapter<T>) new BrazeConfig$TypeAdapter(gson);
    }
    if (rawType == AdjustConfig.class) {
      return (TypeAdapter<T>) new AdjustConfig$TypeAdapter(gson);
    }
    if (rawType == AdvertiserConfig.class) {
      return (TypeAdapter<T>) new AdvertiserConfig$TypeAdapter(gson);
    }
    if (rawType == AnalyticsConfig.class) {
      return (TypeAdapter<T>) new AnalyticsConfig$TypeAdapter(gson);
    }
    if (rawType == DistributionConfig.class) {
      // Generic config: use the declared type argument, or Object when none is given
      Type genericType = type.getType();
      // For a token built as DistributionConfig<Foo>, argument zero, Foo, is passed to the
      // adapter.
      if (genericType instanceof ParameterizedType) {
        Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
        return (TypeAdapter<T>) new DistributionConfig$TypeAdapter(gson, actualTypeArguments[0]);
      }
      // A raw DistributionConfig token, as from a plain class lookup, has no type arguments, so
      // Object is used.
      TypeToken objectToken = TypeToken.get(Object.class);
      return (TypeAdapter<T>) new DistributionConfig$TypeAdapter(gson, objectToken.getType());
    }
    if (rawType == PremiumType.class) {
      return (TypeAdapter<T>) new PremiumType$TypeAdapter(gson);
    }
    if (rawType == AppConfig.class) {
      return (TypeAdapter<T>) new AppConfig$TypeAdapter(gson);
    }
    if (rawType == TransactionManagerConfig.class) {
      return (TypeAdapter<T>) new TransactionManagerConfig$TypeAdapter(gson);
    }
    // Returning null tells Gson this factory does not handle the type, so Gson moves on to its
    // other registered factories.
    return null;
  }
}
