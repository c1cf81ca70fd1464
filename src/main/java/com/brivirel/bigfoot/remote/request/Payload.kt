/*
 * Plain classes that make up one upload body. The Gson converter from RemoteFactory writes their
 * fields in snake case, so juiceValue goes out as juice_value. ApplicationData and DeviceData read
 * the app and device when they are constructed, not when they are serialized.
 */
package com.brivirel.bigfoot.remote.request

import android.os.Build
import com.brivirel.bigfoot.AppHolder
import com.brivirel.bigfoot.util.Parameters
import java.util.Locale

/**
 * The body of one upload: who sends (guid, appKey, source, app, device) and the unreported
 * sessions, events and series.
 */
class Payload(
    val sdkSendDate: String,
    val guid: String,
    val appKey: String,
    val source: Source,
    val app: ApplicationData,
    val device: DeviceData,
    val sessions: List<PayloadSession>,
    val events: List<PayloadEvent>,
    val series: List<PayloadSeries>,
)

class Source(val platform: String, val version: String, val environment: String)

/**
 * A short reference to a session, used by events and series and for the first and last session of
 * a full session.
 */
class PayloadSessionShort(val id: String, val at: String, val juiceValue: Float)

class PayloadSession(
    val id: String,
    val at: String,
    val juiceValue: Float,
    val number: Int,
    val context: Parameters,
    val properties: Parameters,
    val firstSession: PayloadSessionShort?,
    val lastSession: PayloadSessionShort?,
)

/**
 * An event always names its session, and seriesIds lists the series it belongs to and may be
 * empty.
 */
class PayloadEvent(
    val id: String,
    val at: String,
    val type: String,
    val name: String,
    val origin: String?,
    val params: Parameters,
    val session: PayloadSessionShort,
    val seriesIds: List<String>,
)

/**
 * Unlike an event, a series may have no session.
 */
class PayloadSeries(
    val id: String,
    val at: String,
    val type: String,
    val session: PayloadSessionShort?,
    val params: Parameters,
)

/**
 * The sending app, read from the application that BigFoot was started with.
 */
class ApplicationData {
    val packageName: String = AppHolder.app.packageName
    /**
     * versionName can be null, so version is nullable.
     */
    val version: String? = AppHolder.app.packageManager.getPackageInfo(packageName, 0).versionName
}

class DeviceData {
    val platform = "android"
    val osVersion: String = Build.VERSION.RELEASE
    val manufacturer: String = Build.MANUFACTURER
    val model: String = Build.MODEL
    /**
     * Locale.toString form, such as en_US.
     */
    val locale: String = Locale.getDefault().toString()
}
