package com.talvato.android.quinoa.lib;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvato.android.quinoa.lib.helpers.gson.AnnotationExclusionStrategy;

import java.lang.reflect.Type;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * Globally used Gson object, used to serialise and deserialise objects to JSON.
 * Gson uses {@link com.talvato.android.quinoa.lib.helpers.gson.AnnotationExclusionStrategy}
 * to decide which fields are serialised.
 */
public final class GlobalGson {

    /// Known types cached in the global singleton alongside the Gson instance
    public static final Type MAP_STRING_TO_STRING_TYPE = new TypeToken<Map<String, String>>() {}.getType();
    /**
     * Anonymous subclasses are used because their generic superclass keeps the Map type arguments
     * at runtime, which Map.class cannot.
     */
    public static final Type MAP_STRING_TO_OBJECT_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

    /**
     * Every serialisation through this instance skips the fields that AnnotationExclusionStrategy
     * excludes.
     */
    public static final Gson INSTANCE = new GsonBuilder().setExclusionStrategies(new AnnotationExclusionStrategy()).create();

    private GlobalGson() {

    }

}
