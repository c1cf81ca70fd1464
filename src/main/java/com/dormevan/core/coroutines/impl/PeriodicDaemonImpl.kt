/*
 * Runs a code block over and over in one coroutine on the main dispatcher. After each run, the
 * returned RepeatCondition picks the next step: it waits for a signal after Await, or waits a
 * computed delay after Repeat. The first start() launches the loop, and any later start() sends
 * that wake-up signal.
 */
package com.dormevan.core.coroutines.impl

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.PeriodicDaemon
import com.dormevan.core.utils.DelayConditioner
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PeriodicDaemonImpl<T>(
    private val delayProvider: DelayConditioner<T>,
    dispatcherProvider: DispatcherProvider,
    private val codeBlock: PeriodicDaemon.PeriodicCodeBlock<T>,
) : PeriodicDaemon {

    /**
     * With capacity 1, extra start() calls add at most one pending signal, and further trySend
     * calls are dropped. A signal sent while the block runs or delays stays buffered, so the next
     * Await returns at once.
     */
    private val signals: Channel<Unit> = Channel(1)
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.mainDispatcher())
    private var started = AtomicBoolean(false)

    override fun start() {
        // getAndSet lets only the first caller launch the loop, even under concurrent calls.
        if (!started.getAndSet(true)) {
            scope.launch {
                var lastRepeat: PeriodicDaemon.RepeatCondition<T> = codeBlock.execute()

                while (true) {
                    when (lastRepeat) {
                        is PeriodicDaemon.RepeatCondition.Await -> {
                            delayProvider.reset()
                            signals.receive()
                        }
                        is PeriodicDaemon.RepeatCondition.Repeat -> {
                            // The value returned in Repeat(x) sets the wait to nextDelay(x)
                            // milliseconds.
                            val delayMillis = delayProvider.nextDelay(lastRepeat.delayConditioner)
                            delay(delayMillis)
                        }
                    }
                    lastRepeat = codeBlock.execute()
                }
            }
        } else {
            /**
             * No new daemon is created here. The signal wakes up the already running daemon
             * if it is waiting after an [PeriodicDaemon.RepeatCondition.Await].
             */
            signals.trySend(Unit)
        }
    }
}
