/*
 * Loads a ConfigHolder by opening the app asset named by the init settings' app id and parsing it
 * as UTF-8 JSON through Gson with StagFactory registered.
 */
package com.brivirel.android.config;

import android.content.Context;

import com.brivirel.android.AppContext;
import com.brivirel.android.init.InitSettings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ConfigHolderFactory {

    private ConfigHolder parseConfig(InputStream configStream) throws UnsupportedEncodingException {
        // A new Gson is built for each parse, so the config adapters are created afresh on every
        // load.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StagFactory()).create();
        InputStreamReader inputStreamReader = new InputStreamReader(configStream, "UTF-8");
        return gson.fromJson(inputStreamReader, ConfigHolder.class);
    }

    public ConfigHolder getConfigHolder(InitSettings initSettings) throws IOException {
        Context applicationContext = AppContext.INSTANCE.getApplication();
        InputStream rawConfig = applicationContext.getAssets().open(initSettings.getAppId());
        try {
            return parseConfig(rawConfig);
        } finally {
            rawConfig.close();
        }
    }
}
