/*
 * Keeps the analytics SDK's local state in three places. User properties and module properties
 * live in two separate preference stores, and sessions and events go through a SessionTracker that
 * every session and event method hands off to. Starting a session first refreshes the user
 * properties from app, device, network, permission and token sources, and only then starts
 * tracking. Stored events and sessions not yet reported are read back for sending, and properties
 * that arrive from elsewhere can be merged in with addMissedProperties.
 */
package com.brivirel.am4.core.local

import android.content.SharedPreferences
import com.brivirel.am4.core.Am4Core
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.core.local.db.session.VersionEntity
import com.brivirel.am4.core.local.db.session.VersionedFullSessionEntity
import com.brivirel.am4.core.local.session.SessionTracker
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.EventType as AnalyticsEventType
import com.brivirel.am4.push.TokenFetcher
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.PreferenceStore
import com.brivirel.am4.util.nameLower
import com.brivirel.am4.util.io
import com.brivirel.android.AppContext
import com.brivirel.android.analytics.AuthorizationStatus
import com.brivirel.android.event.prefs.EventPrefs
import com.brivirel.bigfoot.permission.NotificationsPermission
import com.brivirel.bigfoot.util.AmplitudeIds
import com.brivirel.device.info.AppInfo
import com.brivirel.device.info.DeviceInfoHolder
import com.brivirel.device.info.HardwareInfo
import com.brivirel.device.info.NetworkInfo
import com.brivirel.device.info.SystemInfo
import com.google.gson.JsonNull
import java.util.Date
import java.util.Locale

class LocalSessionManager {

    /**
     * Holds what collectUserProperties gathers, plus anything set through saveUserProperty or
     * addMissedProperties. Some of its own earlier values are read back as defaults during
     * collection.
     */
    private val userPropertiesStorage: PreferenceStore = PreferenceStore("user_properties_storage")
    private val modulePropertiesStorage: PreferenceStore = PreferenceStore("module_properties_storage")
    private val sessionStorage: SessionTracker = SessionTracker()
    /**
     * The Application must already be available when this class is built; the premium state is
     * read from these prefs during collection.
     */
    private val eventPrefs: EventPrefs = EventPrefs.getInstance(AppContext.requireApplication())
    private val bigfootHelper: AmplitudeIds = AmplitudeIds()

    fun saveEvent(event: AnalyticsEvent): EventEntity = sessionStorage.saveEvent(event)

    fun saveUserProperty(key: String, value: String) {
        AppLogger.debug("User property [$key] defined")
        userPropertiesStorage.putString(key, value)
    }

    fun saveModuleProperty(key: String, value: String) {
        modulePropertiesStorage.putString(key, value)
    }

    /**
     * Properties are refreshed before the tracker starts the session. This call suspends while the
     * messaging token and installation id are fetched.
     */
    suspend fun startSession() {
        collectUserProperties()
        sessionStorage.startSession()
    }

    /**
     * Pausing passes the not reported sessions to the tracker's submit step instead of closing the
     * current session.
     */
    fun pauseSession() {
        sessionStorage.submitNotReportedSessions()
    }

    fun resumeSession() {
        sessionStorage.finishSession()
    }

    /**
     * The tags go to the tracker together with its submission of not reported events; nothing is
     * stored in this class.
     */
    fun setSessionTags(tags: List<String>) {
        sessionStorage.submitNotReportedEvents(tags)
    }

    fun resetSession() {
        sessionStorage.closeSession()
    }

    /**
     * Collects application, device, system, network, SDK and push data into the user properties storage.
     */
    suspend fun collectUserProperties() {
        AppLogger.debug("Collecting user properties")
        // Both tokens are fetched before the edit block opens, so the edit itself makes no
        // suspending calls.
        val fcmToken = TokenFetcher.getMessagingToken()
        val installationId = TokenFetcher.getInstallationId()

        // Every value below goes through putIfNotNull. A source that returns null therefore leaves
        // any value already stored under that key unchanged instead of removing it.
        userPropertiesStorage.editWith {
            with(Am4Core) {
                putIfNotNull(appIdKey, AppInfo.appId())
                putIfNotNull(appVersionKey, AppInfo.appVersion())
                putIfNotNull(appIsReleaseKey, (!AppInfo.isDebuggable()).toString())
                putIfNotNull(deviceModelKey, DeviceInfoHolder.deviceModel())
                putIfNotNull(deviceIdKey, DeviceInfoHolder.deviceId()?.toString())
                putIfNotNull(buildFlavorKey, AppInfo.buildFlavor())
                putIfNotNull(buildTypeKey, AppInfo.buildType())
                putIfNotNull(signatureKey, AppInfo.signature())
                putIfNotNull(manufacturerKey, HardwareInfo.manufacturer())
                putIfNotNull(modelKey, HardwareInfo.model())
                putIfNotNull(brandKey, HardwareInfo.brand())
                putIfNotNull(osVersionKey, SystemInfo.osVersion())
                // Uppercased with Locale.ENGLISH so the code has the same form whatever the device
                // locale, e.g. "de" becomes "DE".
                putIfNotNull(countryCodeKey, SystemInfo.countryCode().uppercase(Locale.ENGLISH))
                putIfNotNull(packageNameKey, AppInfo.packageName())
                putIfNotNull(sdkVersionKey, "2.64.0")
                putIfNotNull(screenWidthKey, SystemInfo.screenWidth().toString())
                putIfNotNull(screenHeightKey, SystemInfo.screenHeight().toString())
                putIfNotNull(languageKey, Locale.getDefault().language)
                putIfNotNull(timeZoneKey, SystemInfo.timeZone())
                putIfNotNull(localeKey, SystemInfo.locale())

                with(NetworkInfo) {
                    putIfNotNull(carrierKey, carrier())
                    putIfNotNull(connectionTypeKey, connectionType())
                    putIfNotNull(networkTypeKey, networkType())
                    putIfNotNull(ipAddressKey, ipAddress())
                    putIfNotNull(dataEnabledKey, dataEnabled())
                    putIfNotNull(networkAvailableKey, available())
                    putIfNotNull(roamingKey, roaming())
                    putIfNotNull(wifiKey, wifi())
                }

                // The stored status is read back and written again, so a value set earlier
                // survives each collection. "free" is written only when no value exists yet.
                putIfNotNull(
                    subscriptionStatusKey,
                    userPropertiesStorage.getString(subscriptionStatusKey) ?: "free"
                )
                putIfNotNull(
                    premiumStateKey,
                    eventPrefs.statusPreference("Free").get()
                )

                // Both authorization keys follow the same pattern: a status stored earlier is
                // kept, and otherwise the nameLower() form of NOT_DETERMINED is written.
                putIfNotNull(
                    analyticsAuthorizationKey,
                    userPropertiesStorage.getString(analyticsAuthorizationKey)
                        ?: AuthorizationStatus.NOT_DETERMINED.nameLower()
                )

                putIfNotNull(
                    adsAuthorizationKey,
                    userPropertiesStorage.getString(adsAuthorizationKey)
                        ?: AuthorizationStatus.NOT_DETERMINED.nameLower()
                )

                putIfNotNull(fcmTokenKey, fcmToken)
                putIfNotNull(installationIdKey, installationId)
                // Either id may be written as the text of a JSON null; resolveDeviceId describes
                // when.
                putIfNotNull(amplitudeUserIdKey, resolveAdvertisingId())
                putIfNotNull(amplitudeDeviceIdKey, resolveDeviceId())
                // The permission is checked again on every collection, so a user who revokes
                // notifications shows as "denied" from the next collection on.
                putIfNotNull(
                    notificationsPermissionKey,
                    if (NotificationsPermission().isGranted(AppContext.requireApplication())) "granted" else "denied"
                )
            }
        }
        AppLogger.debug("Collected user properties, size=${userPropertiesStorage.getAllEntries().size}")
    }

    /**
     * Returns null only when neither the helper nor storage has an id. If an id was stored before
     * and the helper now has none, JsonNull.INSTANCE.toString() is written in its place, so the old stored id is
     * replaced rather than kept.
     */
    private fun resolveDeviceId(): String? {
        val id = bigfootHelper.getAmplitudeDeviceId()
        val storedId = userPropertiesStorage.getString(Am4Core.amplitudeDeviceIdKey)
        return if (id == null && storedId == null) {
            null
        } else {
            id ?: JsonNull.INSTANCE.toString()
        }
    }

    /**
     * Works like resolveDeviceId, but for the user id. With no helper id and no stored id it
     * returns null, and nothing is written. With a stored id but no helper id it returns "null",
     * the JsonNull text, which overwrites the old id. With a helper id, that id is returned.
     */
    private fun resolveAdvertisingId(): String? {
        val advertisingId = bigfootHelper.getAmplitudeUserId()
        val storedId = userPropertiesStorage.getString(Am4Core.amplitudeUserIdKey)
        return if (advertisingId == null && storedId == null) {
            null
        } else {
            advertisingId ?: JsonNull.INSTANCE.toString()
        }
    }

    /**
     * Defined inside this class so that null values from the device and app sources are skipped
     * within the edit instead of being passed to putString.
     */
    private fun SharedPreferences.Editor.putIfNotNull(key: String, value: String?) {
        if (value != null) {
            putString(key, value)
        }
    }

    /**
     * The whole map is written through io, and the call suspends until the write has been
     * handed off there.
     */
    suspend fun addMissedProperties(userProperties: Map<String, String>) {
        AppLogger.debug("Adding missed user properties: Size = ${userProperties.size}")
        io {
            userPropertiesStorage.putAll(userProperties)
        }
    }

    fun getEvents(): List<EventEntity> = sessionStorage.getUnsentSessionEvents()

    /**
     * The three loaders take the same arguments but call different tracker queries. A null
     * sinceDate is passed through as is, so any date limit is left to the tracker.
     */
    fun loadEventsOfType(
        type: AnalyticsEventType,
        sinceDate: Date? = null
    ): List<EventEntity> = sessionStorage.getEventsSince(type, sinceDate)

    fun loadPendingEvents(
        type: AnalyticsEventType,
        sinceDate: Date? = null
    ): List<EventEntity> = sessionStorage.getSessionsEventsByType(type, sinceDate)

    fun loadEventsSince(
        type: AnalyticsEventType,
        sinceDate: Date? = null
    ): List<EventEntity> = sessionStorage.getSessionEventsSince(type, sinceDate)

    fun getVersionedSessions(): List<VersionedFullSessionEntity> = sessionStorage.getNotReportedSessions()

    fun getUserProperty(key: String): String? = userPropertiesStorage.getString(key)

    fun getUserProperties(): Map<String, String> = userPropertiesStorage.getAllEntries()

    fun getCurrentSession(): UserSessionEntity? = sessionStorage.getCurrentSession()

    /**
     * Comes from the tracker's version date, not from the current session entity.
     */
    fun getSessionStartDate(): Date = sessionStorage.getVersionDate()

    fun getCurrentSessionId(): String? = sessionStorage.getSessionId()

    fun getModuleProperty(key: String): String? = modulePropertiesStorage.getString(key)

    /**
     * Read straight from the tracker's version property, so it is null whenever the tracker holds
     * no version.
     */
    fun getCurrentVersion(): VersionEntity? = sessionStorage.version

    companion object
}
