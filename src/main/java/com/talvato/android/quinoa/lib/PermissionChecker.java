/*
 * Each check asks PermissionUtils about one permission. Only the location check combines two, and
 * the activity recognition check picks its permission by API level.
 */
package com.talvato.android.quinoa.lib;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * The permissions the SDK's components need. With fineLocationOnly, only precise location counts
 * as location access; otherwise coarse location is enough.
 */
public class PermissionChecker {
    private final PermissionUtils permissionUtils;
    private final boolean fineLocationOnly;

    public PermissionChecker(PermissionUtils permissionUtils, boolean fineLocationOnly) {
        this.permissionUtils = permissionUtils;
        this.fineLocationOnly = fineLocationOnly;
    }

    public boolean isLocationGranted(Context context) {
        // Fine location is always enough. Coarse counts only when fineLocationOnly is false, so
        // coarse alone with fineLocationOnly true gives false.
        return permissionUtils.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || (!fineLocationOnly && permissionUtils.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public boolean isWriteExternalStorageGranted(Context context) {
        return permissionUtils.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isActivityRecognitionGranted(Context context) {
        // From API 29 the platform ACTIVITY_RECOGNITION permission is checked; older releases use
        // the Play services permission string.
        return permissionUtils.isGranted(context, Build.VERSION.SDK_INT >= 29
                ? Manifest.permission.ACTIVITY_RECOGNITION : "com.google.android.gms.permission.ACTIVITY_RECOGNITION");
    }

    public boolean isAccessWifiStateGranted(Context context) {
        return permissionUtils.isGranted(context, Manifest.permission.ACCESS_WIFI_STATE);
    }
}
