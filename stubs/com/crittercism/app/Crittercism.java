// Stand-in for the Crittercism crash-reporting SDK (com.crittercism.app.Crittercism, which reports to its servers): the
// member the app calls; it only notes the start in the log.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public final class Crittercism {
    private Crittercism() {
    }

    public static void init(Context context, String appId) {
        Log.i("Crittercism", "started");
    }
}
