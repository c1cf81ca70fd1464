package com.brivirel.android.event.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.d;

/**
 * Process-wide preference holder. getInstance calls init every time, but only the first call does
 * any work.
 */
public class CommonPrefs {

    public SharedPreferences sharedPreferences;

    public d preferences;

    public CommonPrefs() {
    }

    public static CommonPrefs getInstance(Context context) {
        InstanceHolder.getInstance().init(context);
        return InstanceHolder.getInstance();
    }

    public synchronized void init(Context context) {
        // Already set up, so later contexts are ignored.
        if (sharedPreferences != null) {
            return;
        }

        // The application context is used so the singleton never holds an activity.
        Context appContext = context.getApplicationContext();
        sharedPreferences = appContext.getSharedPreferences("apalonplatfromcommon", Context.MODE_PRIVATE);

        preferences = d.a(sharedPreferences);
    }

    /**
     * Uses an empty-string default, unlike k5 and k3, which take theirs from the caller.
     */
    public com.f2prateek.rx.preferences2.b<String> stringPreferenceK4() {
        return preferences.b("k4", "");
    }

    public com.f2prateek.rx.preferences2.b<String> stringPreferenceK2() {
        return preferences.b("k2", "");
    }

    public com.f2prateek.rx.preferences2.b<String> stringPreferenceK1() {
        return preferences.b("k1", "");
    }

    public com.f2prateek.rx.preferences2.b<String> stringPreferenceK5(String defValue) {
        return preferences.b("k5", defValue);
    }

    public com.f2prateek.rx.preferences2.b<String> stringPreferenceK3(String defValue) {
        return preferences.b("k3", defValue);
    }

    public static final class InstanceHolder {
        public static final CommonPrefs INSTANCE = new CommonPrefs();

        public static CommonPrefs getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
