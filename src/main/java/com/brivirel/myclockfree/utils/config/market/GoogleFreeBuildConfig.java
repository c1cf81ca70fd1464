/*
 * Build setup for the free build on the GOOGLE market. It keeps BaseBuildConfig's shared startup
 * and default settings and stores the shared Flurry, Crittercism, Localytics, Tapjoy and
 * AppMessages keys in Const.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.crittercism.app.Crittercism;

public class GoogleFreeBuildConfig extends BaseBuildConfig {

    public GoogleFreeBuildConfig(Context context) {
        super(context);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.FLURRY_API_KEY = application.getResources().getString(R.string.flurry_api_key);
        Const.CRITTERCISM_API_KEY = application.getResources().getString(R.string.crittercism_api_key);
        Const.LOCALYTICS_API_KEY = application.getResources().getString(R.string.localytics_api_key);
        Const.TAPJOY_APP_ID = application.getString(R.string.tapjoy_app_id);
        Const.TAPJOY_SECRET_KEY = application.getString(R.string.tapjoy_secret_key);

        if (Utils.isAppmessagesAllowed()) {
            AppMessagesSession.init(application, application.getString(R.string.app_messages_sdk_key), application.getString(R.string.app_messages_secret_key), 3, false);
        }

        // Unlike the full build, this starts AppMessages (when allowed) before Crittercism, and it
        // passes Crittercism the application context rather than the Application itself.
        Crittercism.init(application.getApplicationContext(), Const.CRITTERCISM_API_KEY);


    }

}
