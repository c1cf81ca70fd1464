/*
 * Receives tracked events; some implementations here return early on event types they ignore.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.model.events.BigFootEvent

interface SessionListener {

    fun handle(event: BigFootEvent)
}
