package com.brivirel.bigfoot.permission

import android.content.Context

/**
 * Describes some permission group wrapper.
 */
abstract class Permission internal constructor(val name: String) {
    /**
     * Whether Android API allows using this permission with deprecated API.
     */
    open fun isLegacyApi(): Boolean = false

    /**
     * Check if a permission was granted.
     *
     * @param context context to be used
     * @return `true` if permission was granted, otherwise `false`
     */
    abstract fun isGranted(context: Context): Boolean

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same class, so different subclasses sharing one name are never equal.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val that = other as Permission
        return name == that.name
    }

    /**
     * Uses only the name, matching equals, so equal permissions share a hash.
     */
    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "Permission{mName='$name'}"
    }
}
