/*
 * Works out the status word that becomes a stored event's name: "changed" when a value for the
 * event's key is already stored in the session context or in the global properties, else
 * "provided". Each check reads through the SessionManager it was built with, so the answer depends
 * on what is stored at the moment of the call.
 */
package com.brivirel.bigfoot.local

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType
import com.brivirel.bigfoot.model.events.PermissionChangeEvent
import com.brivirel.bigfoot.util.parseListOfMaps

/**
 * Holds the manager only as a reference and makes no calls from the constructor, so it can be
 * built from the manager's own initializer.
 */
internal class EventStatusResolver(private val sessionStorage: SessionManager) {

    fun attributionStatus() =
        if (sessionStorage.getGlobalProperty(ATTRIBUTION) != null) CHANGED else PROVIDED


    fun contextStatus(event: BigFootEvent): String {
        // Any single key that already has a context value is enough. An event with no data keys
        // gives "provided".
        return if (event.data.keySet().any { sessionStorage.getSessionContextValue(it) != null }) {
            CHANGED
        } else {
            PROVIDED
        }
    }

    fun propertyStatus(event: BigFootEvent): String {
        return if (event.data.keySet().any { sessionStorage.getGlobalProperty(it) != null }) {
            CHANGED
        } else {
            PROVIDED
        }
    }

    fun permissionStatus(event: BigFootEvent): String {
        // Types other than PermissionChangeEvent keep their own name.
        if (event !is PermissionChangeEvent) return event.name
        // Missing or absent global "permissions" gives an empty list, so the result is "provided".
        val permissions = sessionStorage.getGlobalProperty(PERMISSIONS)
            ?.parseListOfMaps()
            ?.toMutableList() ?: mutableListOf()
        // The first entry whose "permission" equals the event's permission decides; an entry with
        // no "state" counts as "provided".
        val permission = permissions.find { it["permission"] == event.permission }
        return if (permission?.get("state") != null) CHANGED else PROVIDED
    }

    /**
     * Only these four types get a status word; every other type keeps its name.
     */
    fun eventStatus(event: BigFootEvent): String = when (event.type) {
        EventType.CHANGE_CONTEXT -> contextStatus(event)
        EventType.CHANGE_PROPERTY -> propertyStatus(event)
        EventType.ATTRIBUTION -> attributionStatus()
        EventType.PERMISSION -> permissionStatus(event)
        else -> event.name
    }

    companion object {
        private const val CHANGED = "changed"
        private const val PROVIDED = "provided"
        private const val ATTRIBUTION = "attribution"
        private const val PERMISSIONS = "permissions"
    }
}
