/*
 * Chooses and runs the build setup for each market, free or full. getCurrentBuildConfig picks a
 * subclass from the constants in Const, and the constructor fixes DefaultSettings from resource
 * arrays. init runs the shared startup and then hands off to the subclass's initAnalyticsServices,
 * which stores service keys in static fields of Const and starts the reporting libraries. Callers
 * create the object with a Context first and call init with the Application later.
 */
package com.brivirel.myclockfree.utils.config.market;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.help.HelpManager;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.helpmore.HelpAndMoreActivity;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.config.DeviceConfig;

public abstract class BaseBuildConfig {
    private DefaultSettings mSettings;

    public BaseBuildConfig(Context context) {
        // initDefaultSettings can be overridden and runs inside the superclass constructor, so an
        // override still sees its own class's fields unset.
        mSettings = initDefaultSettings(context);
    }

    public void init(Application application) {
        ensureAsyncTaskFirstRunOnUI();
        HelpManager.init(application, HelpAndMoreActivity.getHelpNameGenerator());
        HelpManager.setUseSd(false);
        // Const.init runs first, so the key written on the next line and the keys written by
        // initAnalyticsServices all come after it.
        Const.init(application);
        Const.WWO_KEY = application.getString(R.string.wwo_key);

        initAnalyticsServices(application);

    }

    protected abstract void initAnalyticsServices(Application application);


    private void ensureAsyncTaskFirstRunOnUI() {
        // The Runnable is posted to the main looper, so the throwaway AsyncTask is built on the
        // main thread after this method returns. The task is never executed; this only loads its
        // class there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //initialize Async Task class in current thread
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void ... params) {
                        return null;
                    }
                };
            }
        });
    }

    public DefaultSettings getDefaultSettings() {
        return mSettings;
    }

    protected DefaultSettings initDefaultSettings(Context context) {
        // Defaults are picked by position: the first temperature and wind speed entries and the
        // second snooze entry. A shorter array would throw ArrayIndexOutOfBoundsException.
        String defaultTempUnit = context.getResources().getStringArray(R.array.temperatureEntryValues)[0];
        String defaultWindSpeedUnit = context.getResources().getStringArray(R.array.windSpeedEntryValues)[0];
        String defaultSnoozeTiming = context.getResources().getStringArray(R.array.snooze_duration_values)[1];
        return new DefaultSettings(defaultTempUnit, defaultWindSpeedUnit, defaultSnoozeTiming);
    }

    public static BaseBuildConfig getCurrentBuildConfig(final Context context) {
        DeviceConfig.Market market = Const.DEFAULT_MARKET;
        boolean isFree = Const.IS_FREE;
        BaseBuildConfig config;
        // The market comes from Const.DEFAULT_MARKET, not from the device. IS_FREE matters only
        // for GOOGLE and AMAZON. Each of the five Market values has a case, so the default throws
        // only for a value without one.
        switch (market) {
            case GOOGLE:
                config = isFree ? new GoogleFreeBuildConfig(context) : new GoogleFullBuildConfig(context);
                break;
            case AMAZON:
                config = isFree ? new AmazonFreeBuildConfig(context) : new AmazonFullBuildConfig(context);
                break;
            case SAMSUNG:
                config = new SamsungFullBuildConfig(context);
                break;
            case PRESTIGIO:
                config = new PrestigioBuildConfig(context);
                break;
            case INMOBI:
                config = new InmobiBuildConfig(context);
                break;
            default:
                throw new IllegalArgumentException("No " + market + " market buildConfig found");
        }
        return config;
    }

    public static class DefaultSettings {
        private String mDefaultTemperatureUnit;
        private String mDefaultWindSpeedUnit;
        private String mDefaultAlarmSnoozeTime;

        public DefaultSettings(String defaultTemperatureUnit, String defaultWindSpeedUnit, String defaultAlarmSnoozeTime) {
            mDefaultTemperatureUnit = defaultTemperatureUnit;
            mDefaultWindSpeedUnit = defaultWindSpeedUnit;
            mDefaultAlarmSnoozeTime = defaultAlarmSnoozeTime;
        }

        public String getDefaultTemperatureUnit() {
            return mDefaultTemperatureUnit;
        }

        public String getDefaultWindSpeedUnit() {
            return mDefaultWindSpeedUnit;
        }

        public String getDefaultAlarmSnoozeTime() {
            return mDefaultAlarmSnoozeTime;
        }
    }

}
