package com.talvato.android.quinoa.lib.errors;

import com.talvato.android.quinoa.lib.Tracer;

/** The SDK's top-level handler for tests: it records fatal errors but leaves the test JVM running. */
public class TestExceptionHandler extends ExceptionHandler {
    public TestExceptionHandler() {
        super(new Tracer(TAG));
    }

    @Override
    void killProcess() {
    }

    @Override
    void exit() {
    }
}
