/*
 * Describes the device an error came from, as the Gson-serialized server object of an uploaded
 * error. Both values are read from android.os.Build when an instance is created, so every instance
 * on one device compares equal.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * The "server" part of an uploaded error: the device the error happened on.
 */
public class ErrorServerField {
    @SerializedName("hostname")
    private final String hostname = Build.MANUFACTURER + " " + Build.MODEL;
    @SerializedName("environment_name")
    private final String environmentName = "android-" + Build.VERSION.SDK_INT;

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorServerField && hostname.equals(((ErrorServerField) o).hostname)
                && environmentName.equals(((ErrorServerField) o).environmentName);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal objects hash alike.
        return 31 * hostname.hashCode() + environmentName.hashCode();
    }
}
