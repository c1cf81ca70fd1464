/*
 * Build setup for the INMOBI market, which getCurrentBuildConfig always treats as a full build.
 * Flurry and AppMessages use the inmobi_full keys, while Crittercism, Localytics and Tapjoy reuse
 * the shared ones.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.crittercism.app.Crittercism;

public class InmobiBuildConfig extends BaseBuildConfig {

    public InmobiBuildConfig(Context context) {
        super(context);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.FLURRY_API_KEY = application.getResources().getString(R.string.flurry_api_key_inmobi_full);
        // The AppMessages keys are read into locals up front but are used only if the check below
        // allows the session.
        String appMessagesSdkKey = application.getString(R.string.app_messages_sdk_key_inmobi_full);
        String appMessagesSecretgKey = application.getString(R.string.app_messages_secret_key_inmobi_full);

        Const.CRITTERCISM_API_KEY = application.getResources().getString(R.string.crittercism_api_key);
        Const.LOCALYTICS_API_KEY = application.getResources().getString(R.string.localytics_api_key);
        Const.TAPJOY_APP_ID = application.getString(R.string.tapjoy_app_id);
        Const.TAPJOY_SECRET_KEY = application.getString(R.string.tapjoy_secret_key);

        if (Utils.isAppmessagesAllowed()) {
            AppMessagesSession.init(application, appMessagesSdkKey, appMessagesSecretgKey, 3, false);
        }

        // Crittercism starts after the optional AppMessages session and receives the application
        // context.
        Crittercism.init(application.getApplicationContext(), Const.CRITTERCISM_API_KEY);

    }

}
