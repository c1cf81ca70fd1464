/*
 * Event named "Foreground Session" carrying one permission flag. Its data key is "Permission "
 * plus the permission name and its value is "Yes" or "No"; for example, "Camera" granted gives
 * "Permission Camera" = "Yes". The same pair is kept in permissionPair.
 */
package com.brivirel.android.event.permission;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.brivirel.bigfoot.model.events.AppEvent;

public class ForegroundSessionEvent extends AppEvent {

    public final Pair<String, String> permissionPair;

    public ForegroundSessionEvent(String permissionName, boolean isGranted) {
        super("Foreground Session");

        permissionPair = new Pair<>(
                "Permission " + permissionName,
                isGranted ? "Yes" : "No"
        );
        data.putString(permissionPair.first, permissionPair.second);
    }

    @NonNull
    public Pair<String, String> getPermissionPair() {
        return permissionPair;
    }
}
