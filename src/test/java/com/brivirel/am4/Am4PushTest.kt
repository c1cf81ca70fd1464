/*
 * Covers the push side of am4: turning an incoming data message into a notification, storing the
 * messaging token, the delivery-report worker, and the click on a notification. Messages are plain
 * data maps, and push holds the fields the handler reads. Workers are built by hand with a full
 * WorkerParameters and run directly. Activity starts and notifications are read from Robolectric
 * shadows.
 */
package com.brivirel.am4

import android.app.ActivityThread
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.startup.InitializationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.brivirel.am4.Am4TestStart.activity
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.events
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.am4.Am4TestStart.server
import com.brivirel.am4.Am4TestStart.userProperty
import com.brivirel.am4.event.EventType
import com.brivirel.am4.push.Am4PushClickReceiver
import com.brivirel.am4.push.PushHelper
import com.brivirel.am4.push.SendPushReceivedWorker
import com.brivirel.am4.push.notification.ActivityTracker
import com.brivirel.android.AppContext
import com.brivirel.device.info.DeviceIdentifiers
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Am4PushTest {

    @After
    fun endSession() = Am4TestStart.endSession()

    /**
     * cmpId and variant come back in the notification intent, the click broadcast and the tracked
     * spot. spot names the spot that the reopened app tracks.
     */
    private val push = mapOf("source" to "am4g", "title" to "Wake up", "body" to "New sounds", "cmpId" to "c9", "variant" to "b", "spot" to "push_open")

    @Test
    fun am4PushBuildsItsNotificationAndSchedulesTheDeliveryReport() {
        newSession(config("push_open"))
        val app = AppContext.requireApplication()
        // Robolectric does not create the manifest's providers: the WorkManager initializer's is created here.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.brivirel.myclockfree.androidx-startup")
        // A message holding only a title is not handled, so handleRemoteMessage returns false for
        // it.
        assertFalse(PushHelper.handleRemoteMessage(RemoteMessage.Builder("app").setData(mapOf("title" to "other")).build()))
        // The full push data is handled, which posts a notification and enqueues the delivery
        // report.
        assertTrue(PushHelper.handleRemoteMessage(RemoteMessage.Builder("app").setData(push).build()))

        val manager = app.getSystemService(NotificationManager::class.java)
        // Notifications are keyed by the hash of the title followed by the body, so ("Wake up" +
        // "New sounds").hashCode() finds the one just posted.
        val notification = shadowOf(manager).getNotification(("Wake up" + "New sounds").hashCode())
        assertEquals("in app messages", notification.channelId)
        assertEquals("Wake up", shadowOf(notification).contentTitle)
        // The content intent opens the test activity and carries the campaign id as the cmpId
        // extra.
        val content = shadowOf(notification.contentIntent).savedIntent
        assertEquals(activity.get().javaClass.name, content.component!!.className)
        assertEquals("c9", content.getStringExtra("cmpId"))
        // The handled message left exactly one job under the tag named after the worker class.
        val work = WorkManager.getInstance(app).getWorkInfosByTag(SendPushReceivedWorker::class.java.name).get()
        assertEquals(1, work.size)
    }

    @Test
    fun pushTokenBecomesAUserProperty() {
        newSession(config("push_open"))
        // A new messaging token passed to logMessage is stored under push_token.
        PushHelper.logMessage("fcm-token-1")
        assertEquals("fcm-token-1", await { userProperty("push_token") })
    }

    @Test
    fun deliveryReportIsPostedAndRetriedWhileTheServerFails() {
        newSession(config("push_open"))
        // Builds and runs one SendPushReceivedWorker with the given report url. The progress and
        // foreground updaters return futures that nobody completes.
        fun run(reportUrl: String): ListenableWorker.Result {
            val input = Data.Builder().putString("campaign_id", "c9").putString("variant", "b")
                .putString("date", "2026-01-02T03:04:05Z").putString("report_url", reportUrl).build()
            // The run attempt count is 1, and each executor is a new single thread.
            val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1,
                Executors.newSingleThreadExecutor(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(),
                { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() })
            // doWork suspends, so runBlocking waits for its Result.
            return runBlocking { SendPushReceivedWorker(AppContext.requireApplication(), params).doWork() }
        }
        // A report posted to a path the server knows succeeds.
        assertEquals(ListenableWorker.Result.success(), run("${server.url}/api/push/delivered"))
        val report = server.calls.last { it.path == "/api/push/delivered" }.body
        // The posted body carries the device idfv, then the input fields in that order. The check
        // is on a substring, so other fields may surround it.
        assertTrue(""""idfv":"${DeviceIdentifiers.getIdfv()}","campaign_id":"c9","variant":"b","date":"2026-01-02T03:04:05Z"""" in report)
        // A path the server does not answer makes the worker ask for a retry instead of failing.
        assertEquals(ListenableWorker.Result.retry(), run("${server.url}/missing"))
    }

    @Test
    fun clickedPushReopensTheAppAndItsLaunchIsTracked() {
        val session = newSession(config("push_open"))
        val app = AppContext.requireApplication()
        val opened = mutableListOf<Intent>()
        // Records every NOTIFICATION_OPENED broadcast, registered as not exported, to see what the
        // click receiver announces.
        app.registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context?, intent: Intent) { opened += intent }
        }, android.content.IntentFilter("com.brivirel.am4.NOTIFICATION_OPENED"), android.content.Context.RECEIVER_NOT_EXPORTED)
        val extras = Bundle().apply { push.forEach { (k, v) -> putString(k, v) } }
        // The click receiver is called directly, with each push field as a string extra.
        Am4PushClickReceiver().onReceive(app, Intent().putExtras(extras))
        // AppContext keeps the first test's Application, which starts activities through its own instrumentation.
        val instrumentation = shadowOf(ReflectionHelpers.getField<ActivityThread>(app.baseContext, "mMainThread").instrumentation)
        // getNextStartedActivity is called by name on the shadow, which returns the relaunch
        // intent.
        val relaunch = ReflectionHelpers.callInstanceMethod<Intent>(instrumentation, "getNextStartedActivity")
        assertEquals(activity.get().javaClass.name, relaunch.component!!.className)
        // The broadcast carries the campaign id from the push.
        await { opened.firstOrNull { it.getStringExtra("cmpId") == "c9" } }
        // The reopened activity carries the push: its spot is tracked, with the variant (the tracker that
        // Am4Facade.init registers is on the first test's Application).
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker(app))
        // Building the activity from the relaunch intent hands it the push extras, which the
        // tracker reads.
        Robolectric.buildActivity(android.app.Activity::class.java, relaunch).setup()
        // The spot event names push_open and carries variant b from the push.
        await { events(EventType.SPOT).firstOrNull { "push_open" in it.data && "\"variant\":\"b\"" in it.data } }
        // Handling the click left the session ready.
        assertTrue(session.isReady)
    }
}
