/*
 * Tests the core helpers: Either and combine, the JSON builder, base64, hex and date utilities,
 * and the coroutine tools ActorFactory, PeriodicDaemon and RepeatableTask. The coroutine tests
 * share one TestCoroutineScheduler. runTest runs on it, and the DispatcherProvider returns a
 * StandardTestDispatcher on it as the main dispatcher. Code under test therefore moves only when
 * the test runs or advances virtual time, which makes the delay and ordering checks exact.
 */
package com.dormevan.core

import com.dormevan.core.compression.decodeBase64
import com.dormevan.core.coroutines.ActorFactory
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.PeriodicDaemon
import com.dormevan.core.coroutines.REPEAT
import com.dormevan.core.coroutines.RepeatableTask
import com.dormevan.core.extensions.toHexString
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.combine
import com.dormevan.core.functional.errorOrNull
import com.dormevan.core.functional.tryEither
import com.dormevan.core.functional.valueOrNull
import com.dormevan.core.serialization.JsonArray
import com.dormevan.core.serialization.buildJson
import com.dormevan.core.serialization.booleanEntry
import com.dormevan.core.serialization.listEntry
import com.dormevan.core.serialization.stringEntry
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.core.utils.currentTimeSeconds
import com.dormevan.core.utils.dateFormat
import com.dormevan.core.utils.toSeconds
import java.io.IOException
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val scheduler = TestCoroutineScheduler()
    private val dispatchers = object : DispatcherProvider {
        // Tasks dispatched here wait until the shared scheduler runs them.
        val dispatcher = StandardTestDispatcher(scheduler)
        override fun mainDispatcher(): CoroutineDispatcher = dispatcher
    }

    @Test
    fun eitherWrapsResultsAndThrowables() {
        val ok = tryEither { "x".length }
        val failed = tryEither<Int> { throw IllegalStateException("boom") }
        assertEquals(1, ok.valueOrNull())
        assertNull(ok.errorOrNull())
        assertEquals("boom", failed.errorOrNull()?.message)
        // With one error in the list, combine returns that error. With only successes it returns
        // Success(Unit) and drops the values.
        assertEquals(Either.Error(failed.errorOrNull()), listOf(ok, failed, ok).combine())
        assertEquals(Either.Success(Unit), listOf(ok, ok).combine())
    }

    @Test
    fun jsonBuilderKeepsLastValueAndLiveLists() {
        val list = JsonArray().addNumber(1).addString("a")
        // For the duplicate key k the later entry wins. The list is held by reference, so the
        // addChar after building still shows in json.
        val json = buildJson("k".stringEntry("first"), "k".stringEntry("second"), "b".booleanEntry(true), "l".listEntry(list))
        list.addChar('c')
        // The expected object lists b first and still compares equal, so equality does not depend
        // on entry order.
        assertEquals(buildJson("b".booleanEntry(true), "k".stringEntry("second"), "l".listEntry(JsonArray().addNumber(1).addString("a").addChar('c'))), json)
        val merged = json + buildJson("k".stringEntry("third"))
        // toString keeps k where it was first inserted and only replaces its value. The right side
        // of + wins for a shared key, giving k=third, then b and l.
        assertEquals("{k=third, b=true, l=[1, a, c]}", merged.toString())
    }

    @Test
    fun actorProcessesMessagesInOrderOnlyAfterStart() = runTest(scheduler) {
        val seen = mutableListOf<Int>()
        val actor = ActorFactory.createFactory(dispatchers).createActor<Int> { seen += it }
        actor.send(1)
        actor.send(2)
        scheduler.advanceUntilIdle()
        // Messages sent before start are held: even after advancing until idle, none has been
        // handled.
        assertTrue(seen.isEmpty())
        actor.start()
        actor.send(3)
        scheduler.advanceUntilIdle()
        // start handles the held 1 and 2 before 3, so order is kept across start.
        assertEquals(listOf(1, 2, 3), seen)
    }

    @Test
    fun periodicDaemonRepeatsWithDelaysAndAwaitsUntilStarted() = runTest(scheduler) {
        var runs = 0
        var resets = 0
        val delays = object : DelayConditioner<Unit?> {
            // The delays double from 100: nextDelay returns 100, then 200, and reset puts it back
            // to 100.
            var next = 100L
            override fun reset() { resets++; next = 100L }
            override fun nextDelay(delayConditioner: Unit?): Long = next.also { next *= 2 }
        }
        val daemon = PeriodicDaemon.createPeriodicDaemon(delays, dispatchers, object : PeriodicDaemon.PeriodicCodeBlock<Unit?> {
            override suspend fun execute(): PeriodicDaemon.RepeatCondition<Unit?> {
                runs++
                return if (runs < 3) PeriodicDaemon.RepeatCondition.REPEAT() else PeriodicDaemon.RepeatCondition.Await
            }
        })
        daemon.start()
        // runCurrent performs the first run at time 0 without advancing the clock.
        scheduler.runCurrent()
        assertEquals(1, runs)
        // Time 101 is past the 100 ms delay, so the second run happens and the next delay is 200.
        scheduler.advanceTimeBy(101)
        assertEquals(2, runs)
        // At time 201 only 100 ms of the 200 ms wait, which ends at 300, has passed.
        scheduler.advanceTimeBy(100)
        assertEquals(2, runs)
        // At time 302 the third run has happened. runs is now 3, so it returns Await.
        scheduler.advanceTimeBy(101)
        assertEquals(3, runs)
        scheduler.advanceUntilIdle()
        // Await parks the daemon: advancing without limit adds no run. The conditioner has been
        // reset exactly once by this point.
        assertEquals(3, runs)
        assertEquals(1, resets)
        // start wakes the parked daemon for one more run. That run also returns Await because runs
        // is 4.
        daemon.start()
        scheduler.advanceUntilIdle()
        assertEquals(4, runs)
    }

    @Test
    fun repeatableTaskSharesARunningExecutionAndStartsANewOneAfterwards() = runTest(scheduler) {
        var executions = 0
        val gate = CompletableDeferred<Unit>()
        val task = RepeatableTask.createTask(dispatchers) { gate.await(); ++executions }
        val first = async { task.execute() }
        val second = async { task.execute() }
        // runCurrent lets both async blocks enter execute and suspend on the closed gate.
        scheduler.runCurrent()
        gate.complete(Unit)
        // The second caller joined the running execution, so both get 1 and the block ran once.
        assertEquals(listOf(1, 1), listOf(first.await(), second.await()))
        // Once the shared run has finished, a new execute starts a fresh run, which returns 2.
        assertEquals(2, task.execute())
    }

    @Test
    fun repeatableTaskRunsAgainAfterAFailedRun() = runTest(scheduler) {
        var executions = 0
        val task = RepeatableTask.createTask(dispatchers) { if (++executions == 1) throw IOException("offline") else executions }
        // The IOException reaches the caller and does not stick: the next execute runs the block
        // again.
        assertTrue(runCatching { task.execute() }.exceptionOrNull() is IOException)
        assertEquals(2, task.execute())
    }

    @Test
    fun base64AndHexHelpers() {
        assertArrayEquals("hello".toByteArray(), "aGVsbG8=".decodeBase64())
        // Each byte becomes two upper-case hex digits, so 0 and 15 give 000F, and an empty array
        // gives an empty string.
        assertEquals("000F", byteArrayOf(0, 15).toHexString())
        assertEquals("", ByteArray(0).toHexString())
    }

    @Test(expected = IllegalArgumentException::class)
    fun base64RejectsMalformedInput() {
        "a".decodeBase64()
    }

    @Test
    fun dateUtils() {
        // Millisecond fractions are kept: 1500 ms gives 1.5 seconds.
        assertEquals(1.5, toSeconds(Date(1500)), 0.0)
        val now = System.currentTimeMillis() / 1000.0
        // The two clocks are read separately, hence the 5 s tolerance.
        assertTrue(Math.abs(currentTimeSeconds() - now) < 5)
        // dateFormat is a shared object, and this sets its time zone for the rest of the process.
        // With UTC, a date one day after the epoch formats the same on any host.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        assertEquals("1970-01-02", dateFormat.format(Date(86_400_000L)))
    }
}
