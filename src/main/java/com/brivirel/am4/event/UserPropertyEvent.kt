/*
 * Represents a user property as an event. The pair is stored as event data under the property's
 * own key, and send saves it to the session's local storage.
 */
package com.brivirel.am4.event

import com.brivirel.am4.Session

class UserPropertyEvent(
    val key: String,
    val value: String,
) : AnalyticsEvent("USER_PROPERTY") {
    override val type = EventType.USER_PROPERTY

    init {
        putNullableString(key, value)
    }

    override suspend fun send(session: Session) {
        session.localStorage.saveUserProperty(key, value)
    }
}
