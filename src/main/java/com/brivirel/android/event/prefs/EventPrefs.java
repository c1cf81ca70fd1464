package com.brivirel.android.event.prefs;

import android.content.Context;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

/**
 * Purchase state kept for the analytics events: the product id, the subscription status and the
 * payment processor of the last valid verification.
 */
public class EventPrefs {

    public RxSharedPreferences preferences;

    public static EventPrefs getInstance(Context context) {
        InstanceHolder.INSTANCE.init(context);
        return InstanceHolder.INSTANCE;
    }

    public synchronized void init(Context context) {
        // Already set up, so later contexts are ignored.
        if (preferences != null) {
            return;
        }
        preferences = RxSharedPreferences.create(
                context.getApplicationContext().getSharedPreferences("platforms_event_prefs", Context.MODE_PRIVATE));
    }

    public Preference<String> productId() {
        return productIdPreference();
    }

    public Preference<String> productIdPreference() {
        return preferences.getString("product_id", "");
    }

    public Preference<String> statusPreference(String defValue) {
        return preferences.getString("status", defValue);
    }

    public Preference<String> processorPreference(String defValue) {
        return preferences.getString("processor", defValue);
    }

    public static final class InstanceHolder {
        public static final EventPrefs INSTANCE = new EventPrefs();
    }
}
