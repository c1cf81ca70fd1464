package com.talvato.android.quinoa.lib.errors;

import com.talvato.android.quinoa.lib.Tracer;

/**
 * Installs the SDK's ExceptionHandler as the process's default uncaught-exception handler, once.
 */
public final class TopLevelExceptionHandlerHelper {
    private TopLevelExceptionHandlerHelper() {
    }

    public static void createTopLevelExceptionHandler() {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(new Tracer(ExceptionHandler.TAG)));
        }
    }
}
