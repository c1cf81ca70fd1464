package com.brivirel.myclockfree

import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.di.appModule
import com.brivirel.myclockfree.utils.SessionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The app's own start, run from App: the Koin graph of di/AppModule, the ad manager and the
 * session manager.
 */
object AppStartup {

    fun init(app: App) {
        // A process starts Koin once; a test's second App finds it started.
        if (GlobalContext.getOrNull() == null) {
            startKoin {
                androidContext(app)
                modules(appModule)
            }
        }
        AdsManager.getInstance().start(app)
        SessionManager.getInstance().init(app)
    }
}
