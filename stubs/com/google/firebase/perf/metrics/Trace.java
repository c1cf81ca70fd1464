// Stand-in for Firebase Performance's Trace (com.google.firebase:firebase-perf): times itself and writes its
// name, duration and attributes to logcat when it stops.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Trace {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startNanos;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void stop() {
        Log.println(Log.INFO, "FirebasePerformance", name + " " + (System.nanoTime() - startNanos) / 1000 + " us " + attributes);
    }
}
