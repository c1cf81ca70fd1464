/*
 * Auth event base with an empty name; type is lateinit, so reading it before a caller assigns it
 * throws.
 */
package com.brivirel.bigfoot.model.events.auth

import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.EventType

open class AuthEvent protected constructor() : BigFootEvent("") {

    override lateinit var type: EventType

    var userId: String? = null
}
