/*
 * Keeps a JSON list of permission records current as permission change events arrive. The list is
 * read, edited in memory and written back whole under one key.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.local.SessionManager
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.PermissionChangeEvent
import com.brivirel.bigfoot.util.parseListOfMaps
import com.brivirel.bigfoot.util.toJson

internal class PermissionsSessionListener(private val storage: SessionManager) : SessionListener {

    override fun handle(event: BigFootEvent) {
        if (event !is PermissionChangeEvent) return

        // A missing stored value starts an empty list.
        var permissions: MutableList<Map<String, String?>> = storage.getGlobalProperty(PERMS_KEY)
            ?.parseListOfMaps()
            ?.toMutableList()
            ?: mutableListOf()

        // Dropping earlier records with the same permission name keeps one entry per permission,
        // and the latest state moves to the end of the list.
        permissions.removeAll { it[PERM_KEY] == event.permission }

        val newPermission = mapOf(
            PERM_KEY to event.permission,
            STATE_KEY to event.state
        )
        permissions.add(newPermission)

        storage.setUserProperties(mapOf(PERMS_KEY to permissions.toJson()))
    }

    private companion object {
        const val PERMS_KEY = "permissions"
        const val PERM_KEY = "permission"
        const val STATE_KEY = "state"
    }
}
