/*
 * Turns mailto links from help pages into a chooser of email apps. The recipient comes from the
 * link, while the subject, body and chooser title come from HelpManager.config where set.
 * canHandle accepts a mailto link only when at least one activity answers ACTION_SENDTO. handle
 * builds the intent and, when the configured body is empty, fills it with device and app details
 * from getDebugInfo.
 */
package com.brivirel.android.web.help.urlhandler

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.pm.PackageInfoCompat
import com.brivirel.android.web.help.HelpManager

/**
 * Opens an email client for mailto links.
 */
class MailUrlHandler : UrlHandler {

    companion object {}

    override fun canHandle(context: Context, url: String): Boolean {
        val scheme = Uri.parse(url).scheme
        if ("mailto" == scheme) {
            val packageManager = context.packageManager
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            // Checked here so that, with no mail app installed, the link is not claimed and the
            // WebView's own handling applies.
            return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        }
        return false
    }

    override fun handle(context: Context, url: String) {
        val mailTo = MailTo.parse(url)

        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
        intent.putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.cc)

        val config = HelpManager.config

        // Configured values win. An empty or null config value falls back to the link's subject,
        // the debug text, or the fixed title below.
        var mailSubject = config.mailSubject
        if (TextUtils.isEmpty(mailSubject)) {
            mailSubject = mailTo.subject
        }

        var mailText = config.mailText
        if (TextUtils.isEmpty(mailText)) {
            mailText = getDebugInfo(context)
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject)
        intent.putExtra(Intent.EXTRA_TEXT, mailText)

        var dialogTitle = config.mailDialogTitle
        if (TextUtils.isEmpty(dialogTitle)) {
            dialogTitle = "Send mail..."
        }

        context.startActivity(Intent.createChooser(intent, dialogTitle))
    }

    private fun getAppVersion(context: Context): String {
        val packageManager = context.packageManager
        val packageInfo: PackageInfo?
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return "[UNKNOWN]"
        }

        // For example, versionName 2.4.1 with long version code 2041 gives 2.4.1 (2041).
        return packageInfo.versionName + " (" + PackageInfoCompat.getLongVersionCode(packageInfo) + ")"
    }

    private fun getDebugInfo(context: Context): String {
        // The leading blank lines leave room above the separator for the user's message. The
        // advertising id line is added only when HelpManager.adid is not null.
        val sb = StringBuilder("\n\n\n--------\n")
        sb.append("App version: " + getAppVersion(context) + "\n")
        sb.append("OS Version: " + System.getProperty("os.version") + " [" + Build.VERSION.INCREMENTAL + "]\n")
        sb.append("Android Version: " + Build.VERSION.RELEASE + "\n")
        sb.append("OS API Level: " + Build.VERSION.SDK_INT + "\n")
        sb.append("Device: " + Build.DEVICE + " [" + Build.MANUFACTURER + "]\n")
        sb.append("Model: " + Build.MODEL + " [" + Build.PRODUCT + "]\n")
        val gpsAdid = HelpManager.adid
        if (gpsAdid != null) {
            sb.append("GPS-ADID: $gpsAdid")
        }
        return sb.toString()
    }
}
