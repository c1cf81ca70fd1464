/*
 * Callback contract for receiving internal trigger events from TriggerDispatcher.
 */
package com.brivirel.android.trigger

interface TriggerListener {

    fun onTrigger(url: String, params: Map<String, String>)
}
