package com.talvato.android.quinoa.lib;

import android.content.Context;
import androidx.annotation.VisibleForTesting;
import android.util.Log;

import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.AutoCloseableEventDataRecorder;
import com.talvato.android.quinoa.lib.events.EventDataDirectory;
import com.talvato.android.quinoa.lib.events.EventDataFile;
import com.talvato.android.quinoa.lib.events.EventDataFileRecorder;
import com.talvato.android.quinoa.lib.events.EventFileType;
import com.talvato.android.quinoa.lib.events.EventIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemJsonWriter;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.events.GenericEventItem;
import com.talvato.android.quinoa.lib.events.PersistentEventDataFileKeeper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.visit.VisitDetectorEventRecorder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Logger used by subsystems to log in a common way. Only use methods on this class that do not
 * contain location information.
 */
public class GeneralEventLogger {

    private static final String TAG = GeneralEventLogger.class.getSimpleName();
    // Configuration key constants
    private static final String DEBUG_LOGGING_ENABLED = "debugLoggingEnabled";

    /**
     * Upper bound for the general event file when the config sets none. buildRecorder converts it
     * to bytes, so the default is 1000 * 1024 = 1,024,000 bytes.
     */
    private static final int DEFAULT_MAX_GENERAL_FILE_SIZE_KB = 1000;

    /**
     * Created when the class loads. The constructor already resolves the application context
     * through getQuinoaContext, and later calls reuse that wrapper.
     */
    public static final GeneralEventLogger INSTANCE = new GeneralEventLogger();

    private Context context;
    private QuinoaContext quinoaContext;

    /**
     * Production constructor. The context is looked up lazily from Sense360Internal rather than
     * passed in.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    GeneralEventLogger() {
        getQuinoaContext();
    }

    /**
     * Lets tests inject both contexts, so no global application context is needed.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    GeneralEventLogger(Context context, QuinoaContext quinoaContext) {
        this.context = context;
        this.quinoaContext = quinoaContext;
    }

    /**
     * Log an event to the general log.
     *
     * @param eventItem the {@link BaseEventItem} to log
     * @param containsLocationData whether the {@link BaseEventItem} supplied contains location data.
     * This should always be false, as data that would be logged by this method should not contain
     * location information.
     * @return true if the item was logged, false if not.
     */
    public boolean log(BaseEventItem eventItem, boolean containsLocationData) {
        // A caller passing true gets an exception rather than a false return, so location data
        // never reaches this log.
        if (containsLocationData) {
            throw new RuntimeException("Location data must be obfuscated to be logged");
        }

        boolean result = false;
        // Without a usable context nothing is written and false is returned. The event only goes
        // to logcat.
        if (getQuinoaContext() == null || getQuinoaContext().getContext() == null) {
            Log.e(TAG, "No context available to log event: " + eventItem.toString());
            return result;
        }

        // Errors and fused-location events are always written. Every other type is written only
        // when the visit detector config turns on debug logging.
        if (eventItem.getEventType() == SensorEventType.ERROR || eventItem.getEventType() == SensorEventType.FUSED_LOCATION ||
                isDebugLoggingEnabled()) {
            // A new recorder chain is built per event, so the size limit is read from config again
            // on every call.
            buildRecorder(quinoaContext).onEventOccured(new GeneralEventItemSource(quinoaContext, ConfigProvider.INSTANCE.getConfigId()), eventItem);
            result = true;
        }
        return result;
    }

    /**
     * A convenience wrapper for the log method above which allows the invoker to log the whereabouts
     * of an event, sans any location information.
     */
    public boolean logNoLoc(SensorEventType eventType, Class<?> invokingClass, String invokingMethod) {
        // Delegates to the shared INSTANCE rather than this object, so the INSTANCE's context
        // decides whether anything is written.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("class", invokingClass.getSimpleName());
        attributes.put("method", invokingMethod);
        return INSTANCE.log(new GenericEventItem(new Date(), eventType, attributes), false);
    }

    /**
     * A convenience wrapper for the log method above which allows the invoker to log the whereabouts
     * of an event, sans any location information.
     */
    @SuppressWarnings("unused")
    public boolean logNoLoc(SensorEventType eventType, Class<?> invokingClass, String invokingMethod, String message) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("class", invokingClass.getSimpleName());
        attributes.put("method", invokingMethod);
        attributes.put("msg", message);
        return INSTANCE.log(new GenericEventItem(new Date(), eventType, attributes), false);
    }

    /**
     * A convenience wrapper for the log method above which allows the invoker to log the whereabouts
     * of an event, sans any location information.
     */
    public boolean logNoLoc(SensorEventType eventType, Class<?> invokingClass, String invokingMethod,
                            Map<String,String> extraValues) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("class", invokingClass.getSimpleName());
        attributes.put("method", invokingMethod);
        // Added after the fixed keys, so an extra value named "class" or "method" replaces them.
        attributes.putAll(extraValues);
        return INSTANCE.log(new GenericEventItem(new Date(), eventType, attributes), false);
    }

    /**
     * Rolls over the current general event file.
     */
    public void rolloverFile() {
        // Same guard as log: without a context the rollover is skipped silently.
        if (getQuinoaContext() == null || getQuinoaContext().getContext() == null) {
            Log.e(TAG, "No context available to roll over file.");
            return;
        }
        buildRecorder(quinoaContext).rolloverFile(false);
    }

    @VisibleForTesting
    VisitDetectorEventRecorder buildRecorder(QuinoaContext quinoaContext) {
        EventDataDirectory eventDataDirectory = new EventDataDirectory(quinoaContext.getEventDirectory(EventType.REGULAR));

        // Read under EVENT_UPLOAD on each build. A missing key falls back to the default.
        int maxVisitDetectorFileSizeKb = ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD,
                "maxVisitDetectorFileSizeKb", Integer.valueOf(DEFAULT_MAX_GENERAL_FILE_SIZE_KB)).intValue();

        // Kilobytes are converted to bytes as an int, so 250 gives 256,000. Any value above
        // 2,097,151 overflows int.
        EventDataFile eventDataFile = new EventDataFile(eventDataDirectory, EventFileType.REGULAR,
                new PersistentEventDataFileKeeper(quinoaContext, "VisitDetector"), maxVisitDetectorFileSizeKb*1024, 0);

        EventItemJsonWriter eventItemJsonWriter = new EventItemJsonWriter(new TimeHelper(), new EventIdGenerator(),
                new DeviceServices(quinoaContext));

        EventDataFileRecorder eventRecorder = new EventDataFileRecorder(eventDataFile, eventItemJsonWriter);

        return new VisitDetectorEventRecorder(new AutoCloseableEventDataRecorder(eventRecorder));
    }

    @VisibleForTesting
    boolean isDebugLoggingEnabled() {
        // Stays false unless the config status, its sensor settings, the visit detector section
        // and the key are all present. A null Boolean also counts as false.
        boolean debugLoggingEnabled = false;
        ConfigSettingsStatusResult configSettingsStatus = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
        if (configSettingsStatus != null && configSettingsStatus.getSensorConfigSettings() != null) {
            GeneralConfigSection visitDetectorSection = configSettingsStatus.getSensorConfigSettings()
                    .getGeneralSections().get(GeneralConfigType.VISIT_DETECTOR.toString());
            if (visitDetectorSection != null) {
                Boolean isDebugEnabled = visitDetectorSection.getBooleanValue(DEBUG_LOGGING_ENABLED);
                debugLoggingEnabled = isDebugEnabled != null ? isDebugEnabled : false;
            }
        }
        return debugLoggingEnabled;
    }

    /**
     * Cached only once a non-null application context is returned, so a null result is retried on
     * the next call.
     */
    private Context getContext() {
        if (context == null) {
            context = Sense360Internal.getApplicationContext();
        }
        return context;
    }

    /**
     * Built on first use and reused afterwards. log and rolloverFile still check that the wrapped
     * context is non-null.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    QuinoaContext getQuinoaContext() {
        if (quinoaContext == null) {
            quinoaContext = new QuinoaContext(getContext());
        }
        return quinoaContext;
    }

}
