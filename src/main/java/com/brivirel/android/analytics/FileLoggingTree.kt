/*
 * A Timber tree that prints each call to debug output when enabled, can append a timestamped line
 * to a file in the app's external files directory, and forwards warnings and errors to
 * Crashlytics.
 */
package com.brivirel.android.analytics

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

internal open class FileLoggingTree(
    private val context: Context,
    private val debugLogsEnabled: Boolean,
    private val writeToFile: Boolean = false,
    private val logFileName: String = "log.txt"
) : Timber.DebugTree() {
    /**
     * Resolved only on the first call with writeToFile set, because the && short-circuits; the
     * file is created if absent.
     */
    val logFile: File by lazy {
        File(
            context.getExternalFilesDir(null),
            logFileName
        ).also { file ->
            if (!file.exists()) {
                file.createNewFile()
            }
        }
    }

    private val dateFormat = SimpleDateFormat("HH:mm:ss:SSS dd/MM", Locale.US)

    public override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (debugLogsEnabled) {
            super.log(priority, tag, message, t)
        }

        if (writeToFile && logFile.canWrite()) {
            // SimpleDateFormat is not thread-safe, so formatting locks the shared instance; only
            // time and message are written, not tag or priority.
            val str = "[" + synchronized(dateFormat) { dateFormat.format(Date()) } + "]" + message + "\n"
            FileOutputStream(logFile, true).use {
                it.write(str.toByteArray())
            }
        }

        // Warnings and errors are also forwarded to Crashlytics
        if (priority == Log.WARN || priority == Log.ERROR) {
            // The message reaches Crashlytics only when a tag is present; any throwable is
            // recorded separately.
            tag?.let {
                FirebaseCrashlytics.getInstance().log(message)
            }

            t?.let {
                FirebaseCrashlytics.getInstance().recordException(it)
            }
        }
    }
}
