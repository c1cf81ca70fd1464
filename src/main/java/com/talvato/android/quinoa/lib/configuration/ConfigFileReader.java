/*
 * Reads the saved configuration file back into a ConfigSettingsStatusResult. loadJsonString joins
 * the file's lines while holding the lock on ConfigProvider.INSTANCE, the same lock
 * ConfigFileWriter takes, so a read cannot interleave with a write made through it. A missing file
 * yields an empty string. loadFromJson turns an empty string into null and decodes the rest with
 * Gson, logging and returning null on any failure.
 */
package com.talvato.android.quinoa.lib.configuration;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class ConfigFileReader {
    
    private static final Tracer TRACER = new Tracer("ConfigFileReader");

    @Nullable
    public ConfigSettingsStatusResult loadFromJson(File file) {
        ConfigSettingsStatusResult result = null;
        try {
            String jsonString = loadJsonString(file);
            if (!jsonString.isEmpty()) {
                result = (new Gson()).fromJson(jsonString, ConfigSettingsStatusResult.class);
            }
        } catch (Exception e) {
            TRACER.traceWarning("Failed to load config", e);
        }

        return result;
    }

    public String loadJsonString(File file) {
        TRACER.trace("Reading config from file " + file.getAbsolutePath());

        synchronized (ConfigProvider.INSTANCE) {
            // TODO - use streaming mechanism
            String jsonString = "";
            Scanner scanner = null;
            try {
                scanner = new Scanner(file);
                while (scanner.hasNext()) {
                    // Line breaks are dropped, which JSON tolerates between tokens.
                    jsonString += scanner.nextLine();
                }
            } catch (FileNotFoundException e) {
                // File hasn't been saved yet
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }

            return jsonString;
        }
    }
}
