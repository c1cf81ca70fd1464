package com.brivirel.myclockfree;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;

/**
 * What the install gives the app on a device and Robolectric's start does not: the manifest's
 * INTERNET, a normal permission granted at install, which Adjust checks when App's SDK start
 * reaches it. Adjust's server can't be had: its URLs point at a closed port of this machine, so
 * what it tracks stays in its package queue. Call before the App is created (a lazy application).
 */
public final class AppInstall {

    public static void grant() {
        // the process's grant (this uid, the default device), as the package installer records it
        shadowOf(new ContextWrapper(null)).grantPermissions(Context.DEVICE_ID_DEFAULT, Manifest.permission.INTERNET);
        AdjustTestOptions options = new AdjustTestOptions();
        options.baseUrl = "https://127.0.0.1:9";
        options.gdprUrl = options.baseUrl;
        options.subscriptionUrl = options.baseUrl;
        Adjust.setTestOptions(options);
    }
}
