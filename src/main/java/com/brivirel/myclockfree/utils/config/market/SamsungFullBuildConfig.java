/*
 * Build setup for the SAMSUNG market, chosen whatever IS_FREE is. It stores the shared Flurry,
 * Crittercism, Localytics and Tapjoy keys, starts Crittercism, and then starts AppMessages if
 * Utils allows it.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.crittercism.app.Crittercism;

public class SamsungFullBuildConfig extends BaseBuildConfig {

    public SamsungFullBuildConfig(Context context) {
        super(context);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.FLURRY_API_KEY = application.getString(R.string.flurry_api_key);
        Const.CRITTERCISM_API_KEY = application.getString(R.string.crittercism_api_key);
        Const.LOCALYTICS_API_KEY = application.getString(R.string.localytics_api_key);
        Const.TAPJOY_APP_ID = application.getString(R.string.tapjoy_app_id);
        Const.TAPJOY_SECRET_KEY = application.getString(R.string.tapjoy_secret_key);

        // Crittercism gets the Application object and the key just stored in Const, so it is
        // running before any AppMessages session starts.
        Crittercism.init(application, Const.CRITTERCISM_API_KEY);

        if (Utils.isAppmessagesAllowed()) {
            AppMessagesSession.init(application, application.getString(R.string.app_messages_sdk_key), application.getString(R.string.app_messages_secret_key), 3, false);
        }
    }
}
