package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

/**
 * Plain key-value settings of the app, read through SdkInitializer.configByKey.
 */
public class AppConfig {
    @SerializedName(value = "params") HashMap<String, String> params;

    /**
     * @return values by key
     */
    public HashMap<String, String> getParams() {
        return params;
    }

}
