package com.brivirel.android

import android.app.Application
import android.content.pm.PackageManager
import com.brivirel.android.init.InitSettings
import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.data.VerificationResult
import timber.log.Timber

/**
 * Base Application of the platform SDK: starts the SDK with the [InitSettings] class named by the
 * manifest meta-data [INIT_SETTINGS], then runs the app's own setup [onSdkStarted].
 */
abstract class PlatformApplication : Application(), VerificationListener {

    override fun onCreate() {
        super.onCreate()
        val settingsClass = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            .metaData.getString(INIT_SETTINGS)
        SdkInitializer.start(this, this, Class.forName(settingsClass!!).newInstance() as InitSettings)
        onSdkStarted()
    }

    /**
     * The app's setup, run once the SDK has started.
     */
    abstract fun onSdkStarted()

    override fun onResult(result: VerificationResult) {
        Timber.d("purchase verification: %s", result)
    }

    companion object {
        const val INIT_SETTINGS = "com.brivirel.android.InitSettings"
    }
}
