/*
 * Callback for permission changes and for per-permission request results.
 */
package com.brivirel.bigfoot.permission

interface PermissionListener {
    fun onPermissionsChanged(updated: List<Permission?>)
    fun onPermissionResult(permission: Permission, requestCode: Int, resultCode: Int)
}
