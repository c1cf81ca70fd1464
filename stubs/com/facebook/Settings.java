// Stand-in for the legacy Facebook SDK's Settings (com.facebook.Settings, SDK 3.x, no longer served): an install
// report is recorded with its app id; nothing is sent.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Settings {
    public static final List<String> publishedInstalls = new ArrayList<>();

    public static void publishInstallAsync(Context context, String applicationId) {
        publishedInstalls.add(applicationId);
    }
}
