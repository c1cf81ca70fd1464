/*
 * Build setup for the full build on the AMAZON market, using the unsuffixed Flurry, Crittercism,
 * Localytics and AppMessages keys. The weather key stays the generic one set by
 * BaseBuildConfig.init.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.crittercism.app.Crittercism;

public class AmazonFullBuildConfig extends BaseBuildConfig {


    public AmazonFullBuildConfig(Context context) {
        super(context);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.FLURRY_API_KEY = application.getResources().getString(R.string.flurry_api_key);
        Const.CRITTERCISM_API_KEY = application.getResources().getString(R.string.crittercism_api_key);
        Const.LOCALYTICS_API_KEY = application.getResources().getString(R.string.localytics_api_key);

        // Crittercism starts with the key stored in Const just above, before the optional
        // AppMessages session, which runs only when Utils allows it.
        Crittercism.init(application.getApplicationContext(), Const.CRITTERCISM_API_KEY);

        if (Utils.isAppmessagesAllowed()) {
            AppMessagesSession.init(application, application.getString(R.string.app_messages_sdk_key), application.getString(R.string.app_messages_secret_key), 3, false);
        }
    }
}
