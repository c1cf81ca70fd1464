/*
 * Keeps one process-wide SharedPreferences file wrapped in RxSharedPreferences and hands out
 * string Preference objects for five fixed keys. getInstance calls init on every call, but only
 * the first call opens the file. The getters need init to have run, because preferences stays null
 * until then.
 */
package com.brivirel.android.event.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public class CommonPrefs {

    public SharedPreferences sharedPreferences;

    public RxSharedPreferences preferences;

    public CommonPrefs() {
    }

    public static CommonPrefs getInstance(Context context) {
        InstanceHolder.getInstance().init(context);
        return InstanceHolder.getInstance();
    }

    public synchronized void init(Context context) {
        // A non-null sharedPreferences marks initialization as done; synchronized makes concurrent
        // first calls open the file only once.
        if (sharedPreferences != null) {
            return;
        }

        // The application context is used, so no activity passed in is retained.
        Context appContext = context.getApplicationContext();
        sharedPreferences = appContext.getSharedPreferences("apalonplatfromcommon", Context.MODE_PRIVATE);

        preferences = RxSharedPreferences.create(sharedPreferences);
    }

    /**
     * k1, k2 and k4 fall back to an empty string when unset, while k3 and k5 use the caller's
     * default.
     */
    public Preference<String> stringPreferenceK4() {
        return preferences.getString("k4", "");
    }

    public Preference<String> stringPreferenceK2() {
        return preferences.getString("k2", "");
    }

    public Preference<String> stringPreferenceK1() {
        return preferences.getString("k1", "");
    }

    public Preference<String> stringPreferenceK5(String defValue) {
        return preferences.getString("k5", defValue);
    }

    public Preference<String> stringPreferenceK3(String defValue) {
        return preferences.getString("k3", defValue);
    }

    public static final class InstanceHolder {
        public static final CommonPrefs INSTANCE = new CommonPrefs();

        public static CommonPrefs getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }
}
