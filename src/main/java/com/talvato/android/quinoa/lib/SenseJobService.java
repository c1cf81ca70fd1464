package com.talvato.android.quinoa.lib;

import android.app.job.JobParameters;
import android.app.job.JobService;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

/**
 * Wrapper Service implementation that allows building upon the {@link JobService}
 */
@RequiresApi(api = 22)
public abstract class SenseJobService extends JobService {

    /**
     * The tracer object used to trace information
     */
    protected final Tracer tracer = new Tracer(this.getClass().getSimpleName());

    /**
     * The key used to specify and read out the interval bundle of a job
     */
    public static final String JOB_INTERVAL_BUNDLE_KEY = "SenseJobService_job.interval.bundle.key";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            initSense360();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @RequiresApi(api = 22)
            @Override
            public void run() {
                try {
                    doWork(params);
                } catch (Exception e) {
                    tracer.traceError(e);
                }
            }
        }).start();

        return true;
    }

    /**
     * Override this method with the work you need to perform on the background
     *
     * @param params The parameters of the started job
     */
    public abstract void doWork(JobParameters params);

    public DataCollectionVerification getDataCollectionVerification(QuinoaContext quinoaContext) {
        return new DataCollectionVerification(quinoaContext);
    }

    @Nullable
    public SensorConfigSettings loadConfig(QuinoaContext quinoaContext) {
        ConfigSettingsStatusResult configResult = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();

        return configResult != null ? configResult.getSensorConfigSettings() : null;
    }

    public QuinoaContext getQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    /**
     * Initializing Sense360 with the application context
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void initSense360() {
        Sense360Internal.init(getApplicationContext());
    }
}
