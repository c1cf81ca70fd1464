package com.brivirel.ads.advertiser.base.config;

import androidx.annotation.NonNull;

/**
 * Ad settings as downloaded: the JSON text whose sections the config providers read.
 */
public class AdConfig {
    private final String json;

    public AdConfig(@NonNull String json) {
        this.json = json;
    }

    @NonNull
    public String getJson() {
        return json;
    }
}
