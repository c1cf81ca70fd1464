package com.brivirel.bigfoot.permission

/**
 * Creates a permission group object according to name of a group.
 */
internal object PermissionFactory {
    /**
     * Creates new permission.
     *
     * @param name group name
     * @return new permission
     */
    @JvmStatic
    fun create(name: String): Permission {
        // Location is held if either fine or coarse access is granted; an unmapped name gets an
        // empty permission array.
        return when (name) {
            "Notifications" -> NotificationsPermission()
            "Location" -> AnyPermission(name, PermissionMapper.permissionsOf(name))
            else -> RuntimePermission(name, PermissionMapper.permissionsOf(name))
        }
    }
}
