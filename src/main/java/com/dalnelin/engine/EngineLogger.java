package com.dalnelin.engine;

import android.util.Log;

/**
 * Debug log of the engine and its drivers.
 */
public final class EngineLogger {
    private EngineLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
