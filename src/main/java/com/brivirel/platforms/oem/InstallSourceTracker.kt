/*
 * Records which package installed the app, once per install, and reports whether the app counts as
 * externally installed. The init method stores the application and flag. It then calls
 * resolveInstaller, which writes the installer name into a persistent string preference only when
 * that preference is empty. Before init runs, storedInstaller is null and isEnabled returns true.
 */
package com.brivirel.platforms.oem

import android.app.Application
import com.brivirel.android.event.prefs.CommonPrefs
import com.brivirel.android.ext.AbTestSource
import com.f2prateek.rx.preferences2.Preference

object InstallSourceTracker : AbTestSource {

    private var application: Application? = null
    /**
     * Set once by init. When true, isEnabled returns false whatever installer is stored.
     */
    private var externalInstall: Boolean = false

    private var installerPreference: Preference<String>? = null

    // Heuristic: App installed from any other source except for google play is external
    override fun isEnabled(): Boolean =
        "com.android.vending" != storedInstaller && !externalInstall

    val storedInstaller: String?
        get() = installerPreference?.get()

    fun init(
        application: Application,
        isExternalInstall: Boolean
    ) {
        // Later init calls return here, so the first application and flag passed in stay in
        // effect.
        if (this.application != null) {
            return
        }
        this.application = application
        this.externalInstall = isExternalInstall

        installerPreference = CommonPrefs.getInstance(application).stringPreferenceK4()
        resolveInstaller()
    }

    private fun resolveInstaller() {
        // A missing or empty value triggers a lookup. A stored name, including the "no installer"
        // placeholder, is kept as is.
        if (installerPreference?.get().isNullOrEmpty()) {
            val app = application!!
            val installer = app.packageManager.getInstallerPackageName(app.packageName)
            // A null or empty answer is stored as a non-empty placeholder so the lookup is not
            // repeated on later launches.
            installerPreference?.set(
                if (installer.isNullOrEmpty()) "no installer" else installer
            )
        }
    }
}
