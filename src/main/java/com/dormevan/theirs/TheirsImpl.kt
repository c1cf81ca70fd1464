/*
 * Starts tracking services when constructed. When enabled, install referrer setup is launched on a
 * background coroutine; FirebaseApp is then initialized on the calling thread; and a
 * FirebaseAnalyticsEvents is created when analytics is enabled.
 */
package com.dormevan.theirs

import android.content.Context
import com.dormevan.pico.Pico
import com.dormevan.spidersense.SpiderSense
import com.dormevan.theirs.firebaseanalytics.AnalyticsEvents
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsEvents
import com.dormevan.theirs.InstallReferrerSetup
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TheirsImpl(
    private val config: Theirs.TheirsConfig,
    context: Context,
    pico: Pico,
    spiderSense: SpiderSense,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
) : Theirs {
    private val scope = CoroutineScope(dispatcher)
    /**
     * Stays null when Firebase Analytics is disabled in the config.
     */
    var analytics: AnalyticsEvents? = null

    init {
        if (config.isInstallReferrerEnabled) {
            // launch returns at once, so the referrer setup can run before, during or after
            // initializeApp below; pico and spiderSense are passed as lambdas.
            scope.launch {
                InstallReferrerSetup.create(context, { pico }, { spiderSense }).start()
            }
        }
        FirebaseApp.initializeApp(context)

        if (config.isFirebaseAnalyticsEnabled) {
            FirebaseAnalyticsEvents().also {
                analytics = it
            }
        }
    }
}
