package com.brivirel.android.sessiontracker.stats

import com.brivirel.android.sessiontracker.trigger.TriggerEvent

/**
 * Consumers run on the UI dispatcher while the checking IO coroutine blocks waiting for each
 * answer.
 */
interface EventConsumer {

    /**
     * Calls every time new trigger event is fired.
     * Returns [true] to confirm the event is consumed and stops event propagation,
     * so triggered event counter will be incremented by one.
     * Returns [false] to pass the event to another consumer.
     * **!** Notice, events are propagated to the consumers **Until** one of them returns [true].
     */
    fun isConsumed(trigger: TriggerEvent): Boolean

}
