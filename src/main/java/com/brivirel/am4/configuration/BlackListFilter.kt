/*
 * Decides whether events pass a nullable BlackList, and only CUSTOM events are checked. Outgoing
 * AnalyticsEvents are checked against the local list by name. Stored EventEntity rows are checked
 * against the remote list by the "name" parsed from their data. Names match ignoring case, and a
 * null list or missing sublist allows everything.
 */
package com.brivirel.am4.configuration

import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.EventType
import com.brivirel.am4.core.local.parseStringMap
import com.brivirel.am4.core.model.BlackList
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.EventType as EventCategory

class BlackListFilter(val blackList: BlackList?) {

    fun isNotLocallyBlocked(name: String): Boolean = blackList?.local?.none { it.equals(name, ignoreCase = true) }
        ?: true

    fun isNotRemotelyBlocked(name: String?): Boolean = blackList?.remote?.none { it.equals(name, ignoreCase = true) }
        ?: true

    fun EventEntity.isCustomEntity(): Boolean = type == EventType.CUSTOM

    fun AnalyticsEvent.isCustomEvent(): Boolean {
        return type == EventCategory.CUSTOM
    }

    fun isEventAllowed(event: AnalyticsEvent) = event.isCustomEvent().not() || isNotLocallyBlocked(event.name)

    fun isEntityAllowed(event: EventEntity) = event.isCustomEntity().not() || isNotRemotelyBlocked(
        event.data.parseStringMap().get("name")
    )
}
