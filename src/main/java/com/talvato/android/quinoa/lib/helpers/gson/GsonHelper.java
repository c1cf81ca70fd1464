package com.talvato.android.quinoa.lib.helpers.gson;

import android.text.TextUtils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * JSON writing helpers.
 */
public final class GsonHelper {
    private GsonHelper() {
    }

    /** Writes the name and value unless the value is null or empty. */
    public static void writeIfPresent(JsonWriter writer, String name, String value) throws IOException {
        if (!TextUtils.isEmpty(value)) {
            writer.name(name).value(value);
        }
    }

    public static void writeIfPresent(JsonWriter writer, String name, long value) throws IOException {
        writer.name(name).value(value);
    }
}
