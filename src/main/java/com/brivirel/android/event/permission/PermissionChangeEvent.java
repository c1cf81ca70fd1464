/*
 * Event named "Permission Change" that records the permission, its granted state as "Yes" or "No",
 * where the change came from, and a counter written as decimal text.
 */
package com.brivirel.android.event.permission;

import com.brivirel.bigfoot.model.events.AppEvent;

public class PermissionChangeEvent extends AppEvent {

    public PermissionChangeEvent(String permissionName, boolean isGranted, int source, int overallCount) {
        super("Permission Change", "Permission");

        data.putString("Permission", permissionName);
        data.putString("State", isGranted ? "Yes" : "No");
        data.putString("Source", sourceName(source));
        data.putString("Counter", String.valueOf(overallCount));
    }

    /**
     * 0 maps to "Settings" and 1 to "Runtime"; any other value, negatives included, maps to
     * "Custom".
     */
    public final String sourceName(int source) {
        switch (source) {
            case 0:
                return "Settings";
            case 1:
                return "Runtime";
        }

        return "Custom";
    }
}
