/*
 * Calls MyFirebaseMessagingService's onMessageReceived and onNewToken directly, after Am4Sessions
 * has opened a session with an empty config. It checks that the push becomes a notification and
 * that the token becomes a user property of the current session. The session is ended after each
 * test, so the next test opens its own.
 */
package com.brivirel.myclockfree.service

import android.app.NotificationManager
import com.brivirel.am4.SessionManager
import com.brivirel.android.AppContext
import com.brivirel.myclockfree.service.Am4Sessions.await
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From the host: the app's FCM service, called as Firebase calls it, hands an am4 push
 * and a new token to the am4 that App's SDK start initialized.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingTest {

    @After
    fun endSession() = Am4Sessions.endSession()

    @Test
    fun am4PushIsShownAndTheTokenBecomesTheAm4UserProperty() {
        Am4Sessions.newSession("""{"id":"cfg","variants":[]}""")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

        // The source key marks the message for am4; the title and body set here are the ones
        // checked on the notification below.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("source" to "am4g", "title" to "Wake up", "body" to "New sounds", "cmpId" to "c9")).build())
        val manager = AppContext.requireApplication().getSystemService(NotificationManager::class.java)
        // The notification is looked up by the hash of the title followed by the body, so the same
        // text always gives the same id.
        val notification = shadowOf(manager).getNotification(("Wake up" + "New sounds").hashCode())
        assertEquals("in app messages", notification.channelId)
        assertEquals("Wake up", shadowOf(notification).contentTitle)

        service.onNewToken("fcm-token-1")
        // await polls until the current session reports push_token, so the test does not depend on
        // when the token is stored.
        assertEquals("fcm-token-1", await { SessionManager.currentSession?.localStorage?.getUserProperty("push_token") })
    }
}
