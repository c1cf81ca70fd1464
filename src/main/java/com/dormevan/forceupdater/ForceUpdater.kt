package com.dormevan.forceupdater

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.oracle.getCachedAppSettings

/**
 * Asks for an app update when the Oracle settings say this build is too old: an update below
 * min_required_build_number is required, below min_suggested_build_number it is suggested.
 */
interface ForceUpdater {
    enum class Update { NONE, SUGGESTED, REQUIRED }

    /** The update this build needs, after the stored Oracle settings. */
    suspend fun getUpdate(): Update

    /**
     * Shows the update prompt for [update] on [activity]; "Update" opens the app's store page.
     * A required update can't be dismissed.
     */
    fun showPrompt(activity: Activity, update: Update)

    companion object {
        fun create(context: Context, oracleResponseStore: OracleResponseStore): ForceUpdater = object : ForceUpdater {
            override suspend fun getUpdate(): Update {
                val settings = oracleResponseStore.getCachedAppSettings() ?: return Update.NONE
                val build = AndroidInfo.getVersionCode(context)
                return when {
                    build < settings.minRequiredBuildNumber -> Update.REQUIRED
                    build < settings.minSuggestedBuildNumber -> Update.SUGGESTED
                    else -> Update.NONE
                }
            }

            override fun showPrompt(activity: Activity, update: Update) {
                if (update == Update.NONE) return
                val required = update == Update.REQUIRED
                AlertDialog.Builder(activity)
                    .setTitle(R.string.force_update_title)
                    .setMessage(if (required) R.string.force_update_required else R.string.force_update_suggested)
                    .setPositiveButton(R.string.force_update_update) { _, _ -> openStore(activity) }
                    .apply { if (!required) setNegativeButton(R.string.force_update_later, null) }
                    .setCancelable(!required)
                    .show()
            }

            private fun openStore(activity: Activity) {
                val uri = "market://details?id=${activity.packageName}"
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}"))
                    )
                }
            }
        }
    }
}
