package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Adjust app token.
 */
public class AdjustConfig {
    @SerializedName(value = "adjust_app_token") String adjustAppToken;

    /**
     * @return adjust app token
     */
    public String getAdjustAppToken() {
        return adjustAppToken;
    }

}
