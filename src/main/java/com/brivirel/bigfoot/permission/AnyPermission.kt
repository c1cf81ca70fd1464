package com.brivirel.bigfoot.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.Arrays

/**
 * Permission group object that wraps a set of permissions.
 * To hold this permission application should be granted at least one of presented in the set.
 */
internal class AnyPermission(name: String, private val permissions: Array<String>) :
    Permission(name) {

    /**
     * Checks in array order and returns at the first granted entry, so later entries are not
     * queried.
     */
    override fun isGranted(context: Context): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }

        // Reached when nothing is granted, which includes an empty permission array.
        return false
    }

    override fun toString(): String {
        return "AnyPermission{" +
                "mName='" + name + '\''.toString() +
                ", mPermissions=" + Arrays.toString(permissions) +
                '}'.toString()
    }
}
