/*
 * Treats a named set of Android permissions as one group that counts as granted only when every
 * listed permission is granted to the context.
 */
package com.brivirel.bigfoot.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.Arrays

class RuntimePermission(
    name: String,
    private val permissions: Array<String>
) : Permission(name) {

    override fun isGranted(context: Context): Boolean {
        // Starts false, so an empty permissions array yields false; any denied permission returns
        // false at once.
        var satisfied = false
        for (permission in permissions) {
            satisfied = ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
            if (!satisfied) {
                return false
            }
        }
        return satisfied
    }

    override fun toString(): String {
        return "RuntimePermission{mName='$name', mPermissions=${
        Arrays.toString(
            permissions
        )}}"
    }
}
