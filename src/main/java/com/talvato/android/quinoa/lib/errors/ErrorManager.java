package com.talvato.android.quinoa.lib.errors;

import android.content.SharedPreferences;
import androidx.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

import com.google.gson.reflect.TypeToken;

/**
 * Handles the storing and gathering of errors. Call {@link ErrorManager#recordError(Throwable, ErrorType)} to store errors. Call
 * {@link ErrorManager#getErrorsAndClear()} to retrieve stored errors. All access to the store is synchronized.
 */
public class ErrorManager {
    static final String ERROR_STORE = "sense360_errors";
    static final String ERROR_KEY = "errors";

    public static final String UTC_TZ_ID = "UTC";
    public static final String DATE_FORMAT_QUINOA_SERVICE_COMPAT = "yyyy-MM-dd HH:mm:ss ZZ";
    /**
     * Caps both the number of stored events and the number of backtrace frames kept per event.
     */
    static final int MAX_ERRORS = 5;

    private static final Type ERROR_EVENT_TYPE = new TypeToken<ArrayDeque<ErrorEvent>>() {
    }.getType();
    /**
     * The lock is static, so every instance in the process shares it and the read-modify-write on
     * the shared store cannot interleave.
     */
    private static final Object LOCK = new Object();
    private final SharedPreferences reader;
    private final String appId;
    private final String appVersion;
    private final SimpleDateFormat dateFormat;

    public ErrorManager(final QuinoaContext quinoaContext) {
        reader = quinoaContext.getSharedPreferences(ERROR_STORE);
        appId = quinoaContext.getAppId();
        appVersion = quinoaContext.getAppVersion();
        // Dates are formatted in UTC, so the zone part is always "+0000".
        dateFormat = new SimpleDateFormat(DATE_FORMAT_QUINOA_SERVICE_COMPAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TZ_ID));
    }

    /**
     * Adds the provided error to the errors managed by this class
     *
     * @param e
     *            the error to store
     */
    public ErrorEvent recordError(final Throwable e, final ErrorType errorType) {
        synchronized (LOCK) {
            // Read, append, trim and write all happen under the lock. Without it, two concurrent
            // calls could each drop the other's error.
            final Queue<ErrorEvent> errorQueue = getExistingErrors();
            final ErrorEvent errorEvent = convertToErrorEvent(e, errorType, "3.7.2", appVersion, appId);
            errorQueue.add(errorEvent);
            // Drops the oldest entry: with five stored, a sixth evicts the first. One removal per
            // call is enough because the stored size never exceeds five.
            if (errorQueue.size() > MAX_ERRORS) {
                errorQueue.remove();
            }
            storeErrors(errorQueue);
            return errorEvent;
        }
    }

    /**
     * Returns all stored errors, then clears the store
     *
     * @return All errors stored in the store
     */
    public ErrorEvent[] getErrorsAndClear() {
        synchronized (LOCK) {
            final Queue<ErrorEvent> existingErrors = getExistingErrors();
            // The commit is synchronous, so errors recorded after this call land in an empty store
            // and are not returned twice.
            reader.edit().remove(ERROR_KEY).commit();
            return existingErrors.toArray(new ErrorEvent[existingErrors.size()]);
        }
    }

    private Queue<ErrorEvent> getExistingErrors() {
        final String errorEvents = reader.getString(ERROR_KEY, "");
        final Queue<ErrorEvent> errors;
        // A missing or empty value gives a new empty deque. ERROR_EVENT_TYPE makes Gson build an
        // ArrayDeque, which keeps the FIFO eviction order.
        if (!TextUtils.isEmpty(errorEvents)) {
            errors = GlobalGson.INSTANCE.fromJson(errorEvents, ERROR_EVENT_TYPE);
        } else {
            errors = new ArrayDeque<>(MAX_ERRORS);
        }
        return errors;
    }

    /**
     * Convert a throwable into an {@link ErrorEvent} which can be easily storable and uploadable.
     * 
     * @param e
     *            The throwable to convert
     * @param errorType
     *            The type of throwable, which will be categorised into a tag + message prefix
     * @param sdkVersion
     *            The SDK for the version to upload to the backend
     * @return An error which can be stored by the service
     */
    private ErrorEvent convertToErrorEvent(final Throwable e, final ErrorType errorType,
            final String sdkVersion, final String appVersion, final String appId) {
        final BacktraceLineField[] backtrace = convertBacktrace(e.getStackTrace());
        // A null exception message is appended as "null".
        final String message = errorType.getPrefix() + e.getMessage();
        return new ErrorEvent(backtrace, e.getClass().getSimpleName(), message, errorType.getTag(), sdkVersion,
                appVersion,
                appId, getFormattedDate(new Date()));
    }

    @VisibleForTesting
    protected String getFormattedDate(final Date date) {
        return dateFormat.format(date);
    }

    private BacktraceLineField[] convertBacktrace(final StackTraceElement[] stackTrace) {
        // Find the first SDK method in the stack trace then offset 1 to get the actual caller
        int startAt = findFirstSense360Index(stackTrace);
        // If the first com.talvato frame is at index 3, frames from index 2 on are kept. If it is
        // at 0 or absent, kept frames start at 0.
        if (startAt > 0) {
            startAt = startAt - 1;
        }

        final List<BacktraceLineField> backtraceLineFields = new ArrayList<>(10);
        // Limit the number of nested methods to handle
        for (int i = 0; startAt < stackTrace.length && i < MAX_ERRORS; i++, startAt++) {
            final StackTraceElement stackTraceElement = stackTrace[startAt];
            // Line numbers are stored as strings, and a negative value for an unknown line is kept
            // unchanged.
            final BacktraceLineField backtraceLineField = new BacktraceLineField(stackTraceElement.getFileName(),
                    Integer.toString(stackTraceElement.getLineNumber()),
                    stackTraceElement.getMethodName());
            backtraceLineFields.add(backtraceLineField);
        }

        return backtraceLineFields.toArray(new BacktraceLineField[backtraceLineFields.size()]);
    }

    /**
     * Finds the first index of the com.talvato package. Will return 0 if none is found
     * 
     * @param stackTrace
     *            the stack trace to search
     * @return the index of the first com.talvato frame, or 0
     */
    private int findFirstSense360Index(final StackTraceElement[] stackTrace) {
        for (int i = 0; i < stackTrace.length; i++) {
            final StackTraceElement element = stackTrace[i];
            if (element.getClassName().startsWith("com.talvato")) {
                return i;
            }
        }
        return 0;
    }

    private void storeErrors(final Queue<ErrorEvent> errorEvents) {
        final SharedPreferences.Editor editor = reader.edit();
        final String toString = GlobalGson.INSTANCE.toJson(errorEvents);
        editor.putString(ERROR_KEY, toString);
        editor.commit();
    }
}
