// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs FirebaseApp and
// Google's crash server: writes the logs and recorded exceptions to logcat.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.println(Log.INFO, "Crashlytics", message);
    }

    public void recordException(Throwable throwable) {
        Log.println(Log.ERROR, "Crashlytics", Log.getStackTraceString(throwable));
    }
}
