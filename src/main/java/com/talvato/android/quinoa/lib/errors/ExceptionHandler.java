/*
 * Uncaught-exception handler that logs the throwable as fatal through the given tracer and then
 * ends the process, first by killing its own pid and then by System.exit with status 1.
 */
package com.talvato.android.quinoa.lib.errors;

import android.os.Process;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.Tracer;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "ExceptionHandler";
    private final Tracer tracer;

    public ExceptionHandler(final Tracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        try {
            tracer.traceFatal(e);
            killProcess();
            exit();
        } catch (Throwable throwable) {
            tracer.traceFatal(throwable);
        }
    }

    /**
     * Otherwise value 2 is VisibleForTesting.PRIVATE; the method is package-visible only so tests
     * can replace the kill and exit calls.
     */
    @VisibleForTesting(otherwise = 2)
    void killProcess() {
        Process.killProcess(Process.myPid());
    }

    @VisibleForTesting(otherwise = 2)
    void exit() {
        System.exit(1);
    }

}
