package com.talvato.android.quinoa.lib;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * The BaseIntentService provides access to the SDK's Quinoa context and the "Should I exit"
 * functionality.
 * <p/>
 * All services should extend this class instead of the android.app.IntentService.
 */
public abstract class BaseIntentService extends IntentService {

    protected final Tracer tracer;

    public BaseIntentService(final String subService) {
        super(subService);
        this.tracer = new Tracer(subService);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Init failures are only logged so the service still starts. Each intent is then gated
            // by the SDK-started check.
            initSense360();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // dont process if the intent is null
        if (intent == null) {
            try {
                tracer.traceWarning("Intent is null. Skipping execution...");
            } catch (Exception e) {
                tracer.traceError(e);
            } catch (IncompatibleClassChangeError e) {
                // IncompatibleClassChangeError is an Error, not an Exception, so it needs its own
                // catch. It is wrapped to fit traceError(Exception).
                tracer.traceError(new Exception(e));
            }
            return;
        }

        try {
            // A fresh QuinoaContext and SdkManager are built per intent, so the started/stopped
            // state is read when the intent is handled, not when the service was created.
            final QuinoaContext quinoaContext = getQuinoaContext();
            final SdkManager sdkManager = getSdkManager(quinoaContext);
            if (sdkManager.isSdkStarted()) {
                // process the intent
                handleIntent(intent);
            } else {
                // here we should just skip initialization if the sdk has been stopped
                tracer.traceWarning("SDK is in stopped state but service was started. Skipping execution...");
            }
        } catch (Exception e) {
            tracer.traceError(e);
        } catch (IncompatibleClassChangeError e) {
            // Same wrapping as above, so linkage errors raised while handling are logged instead
            // of crashing the worker thread.
            tracer.traceError(new Exception(e));
        }
    }

    /**
     * Intent to handle the processing
     *
     * @param intent The intent to process
     */
    protected abstract void handleIntent(@NonNull Intent intent);

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void initSense360() {
        Sense360Internal.init(getApplicationContext());
    }

    public QuinoaContext getQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    @VisibleForTesting
    protected SdkManager getSdkManager(final QuinoaContext quinoaContext) {
        return new SdkManager(quinoaContext);
    }
}
