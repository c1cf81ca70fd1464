package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.util.Log;

import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.ErrorEventItem;
import com.talvato.android.quinoa.lib.errors.ErrorManager;
import com.talvato.android.quinoa.lib.errors.ErrorSettings;
import com.talvato.android.quinoa.lib.errors.ErrorType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;


/**
 * This class should be used for outputting debug logs to LogCat.
 */
public class Tracer {

    private final String sourceClass;
    private static boolean isEnabled;

    public Tracer(String sourceClass) {
        this.sourceClass = sourceClass;
    }

    /**
     * This method can be used for enabling/disabling logging.
     * If this method is not called, warning and error logs are skipped.
     * @param value A boolean representing if logging should be enabled
     */
    public static void setEnabled(boolean value) {
        isEnabled = value;
    }

    /**
     * Verbose debug tracing; produces no output.
     * @param logMessage The message to trace.
     */
    public void trace(String logMessage) {
    }

    /**
     * Outputs a warning message to the debug stream, intended to be used entirely for debugging.
     * @param logMessage The message to display in the log.
     */
    public void traceWarning(String logMessage) {
        if (isEnabled) {
            Log.w(sourceClass, logMessage);
        }
    }

    /**
     * Outputs a warning message to the debug stream, intended to be used entirely for debugging.
     * This method will log information about the given exception. It will only send messages
     * if logging is enabled.
     * @param logMessage The message to display
     * @param exception Exception to log
     */
    public void traceWarning(String logMessage, Exception exception) {
        if (isEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append(logMessage);
            builder.append("\n\nException:\n");
            builder.append(getExceptionString(exception));
            Log.w(sourceClass, builder.toString());
        }
    }

    /**
     * Outputs a message to the debug stream and is used to display important debugging
     * information in production code.
     * <b>Note:</b> Don't over-use this, try to limit important debugging messages to the
     * essential ones.
     * @param logMessage The message to display in the log.
     */
    public void traceProductionDebugLog(String logMessage) {
        Log.i(sourceClass, logMessage);
    }

    /**
     * Logs the exception if logging is enabled and records it as an error event.
     * @param exception The exception that this message pertains to.
     */
    public void traceError(Exception exception) {
        reportError(exception, ErrorType.ERROR);
    }

    /**
     * Logs the throwable if logging is enabled and records it as a fatal error event.
     * @param throwable The exception that this message pertains to.
     */
    public void traceFatal(Throwable throwable) {
        reportError(throwable, ErrorType.FATAL);
    }

    private String getExceptionString(Throwable throwable) {
        ByteArrayOutputStream stackTraceStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(stackTraceStream);
        throwable.printStackTrace(printStream);
        printStream.flush();
        return stackTraceStream.toString();
    }

    private void reportError(Throwable throwable, ErrorType errorType) {
        if (isEnabled) {
            String exceptionString = getExceptionString(throwable);
            Log.e(sourceClass, exceptionString);
        }

        Context context = Sense360Internal.getApplicationContext();
        if (context != null) {
            QuinoaContext quinoaContext = new QuinoaContext(context);
            ErrorSettings errorSettings = new ErrorSettings(new ConfigFileReader());
            if (errorSettings.getLevel(quinoaContext).isValid(errorType)) {
                ErrorManager errorManager = new ErrorManager(quinoaContext);
                ErrorEvent errorEvent = errorManager.recordError(throwable, errorType);
                ErrorEventItem errorEventItem = new ErrorEventItem(new Date(), errorEvent);
                GeneralEventLogger.INSTANCE.log(errorEventItem, false);
            }
        }
    }

}
