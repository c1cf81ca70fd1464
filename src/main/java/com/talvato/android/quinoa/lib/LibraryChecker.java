/*
 * Reports at runtime whether each of several third-party libraries the SDK depends on (Gson, Okio,
 * OkHttp, Play Services location, GCM and Awareness) is present in the host app's build. Every
 * check follows the same pattern: it touches one class literal from the library inside a try and
 * treats a NoClassDefFoundError as absence. The class keeps no state, so the checks can run in any
 * order and as often as needed.
 */
package com.talvato.android.quinoa.lib;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import okio.Okio;

/**
 * A collection of methods to check for the presence of third-party libraries that the SDK needs in the callee's build
 */
public class LibraryChecker {

    public boolean gsonExists() {
        boolean isPresent;
        try {
            // Only the class resolution matters here; the returned name is discarded. If the
            // library is missing from the build, resolving the literal throws
            // NoClassDefFoundError, which the catch turns into false.
            Gson.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }

    public boolean okioExists() {
        boolean isPresent;
        try {
            Okio.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }

    public boolean okHttpExists() {
        boolean isPresent;
        try {
            OkHttpClient.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }

    public boolean gpsLocationModuleExists() {
        boolean isPresent;
        try {
            // The presence of this single class is taken as the presence of the whole location
            // module.
            LocationServices.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }

    public boolean gpsGcmModuleExists() {
        boolean isPresent;
        try {
            GcmNetworkManager.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }

    public boolean awarenessModuleExists() {
        boolean isPresent;
        try {
            Awareness.class.getName();
            isPresent = true;
        } catch (NoClassDefFoundError e) {
            isPresent = false;
        }
        return isPresent;
    }
}
