package com.talvato.android.quinoa.lib.errors;

import androidx.annotation.NonNull;

import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

/**
 * Handles exceptions generated when communicating over HTTP. If the generated exception is an IOException, then the error is captured
 * as a warning through the provided tracer, otherwise as an error.
 */
public class HttpExceptionHandler
{
    public void handle(@NonNull final Tracer tracer, @NonNull final Exception exception)
    {
        // IOException and its subclasses are traced as warnings tagged with the simple class name.
        // All other exceptions are traced as errors.
        if (exception instanceof IOException)
        {
            tracer.traceWarning(exception.getClass().getSimpleName(), exception);
        } else
        {
            tracer.traceError(exception);
        }
    }
}
