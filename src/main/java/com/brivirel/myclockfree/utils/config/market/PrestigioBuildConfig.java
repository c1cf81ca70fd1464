/*
 * Build setup for the PRESTIGIO market. It is the only subclass here that changes the default
 * settings, and it stores just the Flurry and Crittercism keys, without Localytics, Tapjoy or
 * AppMessages.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Const;
import com.crittercism.app.Crittercism;

public class PrestigioBuildConfig extends BaseBuildConfig {
    public PrestigioBuildConfig(Context context) {
        super(context);
    }

    @Override
    protected DefaultSettings initDefaultSettings(Context context) {
        String defaultTempUnit = context.getResources().getStringArray(R.array.temperatureEntryValues)[1];
        String defaultWindSpeedUnit = context.getResources().getStringArray(R.array.windSpeedEntryValues)[1];
        String defaultSnoozeTiming = context.getResources().getStringArray(R.array.snooze_duration_values)[0];
        return new DefaultSettings(defaultTempUnit, defaultWindSpeedUnit, defaultSnoozeTiming);
    }

    @Override
    protected void initAnalyticsServices(Application application) {
        Const.FLURRY_API_KEY = application.getString(R.string.flurry_api_key);
        Const.CRITTERCISM_API_KEY = application.getString(R.string.crittercism_api_key);

        Crittercism.init(application, Const.CRITTERCISM_API_KEY);

    }
}
