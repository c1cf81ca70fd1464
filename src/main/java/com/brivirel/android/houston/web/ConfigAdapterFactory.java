/*
 * Gson factory that wraps the usual handling of one config class with two hooks. create answers
 * only for the raw type that getConfigClass returns and gives null for anything else, so Gson
 * moves on to other factories. The wrapper converts through a JsonElement tree, so subclasses see
 * both the object and its tree in onSerializing and onDeserialized.
 */
package com.brivirel.android.houston.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class ConfigAdapterFactory<Config> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Raw types are compared exactly, so subclasses of the config class are not matched.
        if (type.getRawType() != getConfigClass()) {
            return null;
        } else {
            return (TypeAdapter<T>) createConfigAdapter(gson, (TypeToken<Config>) type);
        }
    }

    public final TypeAdapter<Config> createConfigAdapter(final Gson gson, TypeToken<Config> type) {

        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would pick
        // without it, and create is not entered again.
        final TypeAdapter<Config> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<Config>() {
            @Override
            public void write(JsonWriter out, Config value) throws IOException {
                // The tree, not the value, is what gets written, so changes made to it in
                // onSerializing reach the output.
                JsonElement tree = delegate.toJsonTree(value);
                onSerializing(value, tree);
                elementAdapter.write(out, tree);
            }

            @Override
            public Config read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                // onDeserialized runs after the delegate has built the object and also gets the
                // raw tree, so it can set values the delegate did not map.
                Config config = delegate.fromJsonTree(tree);
                onDeserialized(config, tree);
                return config;
            }
        };
    }

    public void onSerializing(Config config, JsonElement tree) {
    }

    public void onDeserialized(Config config, JsonElement tree) {
    }


    public abstract Class getConfigClass();
}
