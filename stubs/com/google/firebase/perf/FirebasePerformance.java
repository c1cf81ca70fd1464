// Stand-in for Firebase Performance (com.google.firebase:firebase-perf), which needs FirebaseApp and Google's
// server: collection is on, and each trace is written to logcat when it stops.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public final class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public boolean isPerformanceCollectionEnabled() {
        return true;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
