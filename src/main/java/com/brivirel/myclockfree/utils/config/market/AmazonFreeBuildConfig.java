/*
 * Build setup for the free build on the AMAZON market. It reuses the shared startup in
 * BaseBuildConfig and only swaps in the amazon_free variants of the weather key and of the
 * Crittercism, Flurry and AppMessages keys.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.AppMessagesSDK.AppMessagesSession;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.crittercism.app.Crittercism;

public class AmazonFreeBuildConfig extends BaseBuildConfig {

    public AmazonFreeBuildConfig(Context context) {
        super(context);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        // This runs after super.init, which has already stored the generic wwo_key, so the
        // amazon_free value is the one left in Const when init returns.
        Const.WWO_KEY = application.getString(R.string.wwo_key_amazon_free);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.CRITTERCISM_API_KEY = application.getResources().getString(R.string.crittercism_api_key_amazon_free);
        Const.FLURRY_API_KEY = application.getResources().getString(R.string.flurry_api_key_amazon_free);
        String appMessagesSdkKey = application.getString(R.string.app_messages_sdk_key_amazon_free);
        String appMessagesSecretgKey = application.getString(R.string.app_messages_secret_key_amazon_free);

        // Only the AppMessages session depends on this check; Crittercism starts below in either
        // case.
        if (Utils.isAppmessagesAllowed()) {
            AppMessagesSession.init(application, appMessagesSdkKey, appMessagesSecretgKey, 3, false);
        }

        Crittercism.init(application.getApplicationContext(), Const.CRITTERCISM_API_KEY);
    }

}
