package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Web content settings: content host, app id and the help version.
 */
public class WebConfig {
    @SerializedName(value = "web_content_host") String webContentHost;
    @SerializedName(value = "app_id") String appId;
    @SerializedName(value = "help_version") String helpVersion;

    /**
     * @return host of the web content
     */
    public String getWebContentHost() {
        return webContentHost;
    }

    /**
     * @return app id on the content host
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return help content version, null when there is no help
     */
    public String getHelpVersion() {
        return helpVersion;
    }

    /**
     * @return help settings of this config; the app id defaults to the package name
     */
    public HelpWebConfig toHelpConfig(android.app.Application app) {
        return new HelpWebConfig(webContentHost, appId != null ? appId : app.getPackageName(), helpVersion);
    }
}
