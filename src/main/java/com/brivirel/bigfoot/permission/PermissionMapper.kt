/*
 * Translates in both directions between Android manifest permission strings and the group names
 * this package uses. groupOf names the group for one permission, and permissionsOf lists the
 * permissions behind a group name. PermissionFactory uses permissionsOf to fill each AnyPermission
 * or RuntimePermission it builds.
 */
package com.brivirel.bigfoot.permission

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ADD_VOICEMAIL
import android.Manifest.permission.BODY_SENSORS
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.GET_ACCOUNTS
import android.Manifest.permission.GET_ACCOUNTS_PRIVILEGED
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.PROCESS_OUTGOING_CALLS
import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.READ_CALL_LOG
import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.READ_SMS
import android.Manifest.permission.RECEIVE_MMS
import android.Manifest.permission.RECEIVE_SMS
import android.Manifest.permission.RECEIVE_WAP_PUSH
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.SEND_SMS
import android.Manifest.permission.USE_SIP
import android.Manifest.permission.WRITE_CALENDAR
import android.Manifest.permission.WRITE_CALL_LOG
import android.Manifest.permission.WRITE_CONTACTS
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE

/**
 * Helper class for permissions and groups comparison.
 *
 * @exclude
 */
internal object PermissionMapper {

    /**
     * Get the group name corresponding to a permission.
     * If the permission is not mapped to a group, returns "Unknown" group.
     *
     * @param permission permission
     * @return group name
     */
    @Suppress("KDocUnresolvedReference")
    @JvmStatic
    fun groupOf(permission: String): String {
        // Matching uses string equality on the manifest constants, and each constant sits in only
        // one branch, so branch order does not change the result. Example: CAMERA yields "Camera",
        // and permissionsOf("Camera") gives it back as a one-element array.
        return when (permission) {
            READ_PHONE_STATE,
            CALL_PHONE,
            READ_CALL_LOG,
            WRITE_CALL_LOG,
            ADD_VOICEMAIL,
            USE_SIP,
            PROCESS_OUTGOING_CALLS -> "Phone"
            // Media permissions form a group of their own, separate from "Storage", both here and
            // in permissionsOf.
            READ_MEDIA_AUDIO,
            READ_MEDIA_IMAGES,
            READ_MEDIA_VIDEO -> "Media"
            SEND_SMS,
            RECEIVE_SMS,
            READ_SMS,
            RECEIVE_WAP_PUSH,
            RECEIVE_MMS -> "Sms"
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE -> "Storage"
            GET_ACCOUNTS_PRIVILEGED,
            GET_ACCOUNTS,
            READ_CONTACTS,
            WRITE_CONTACTS -> "Contacts"
            // Location covers both precision levels. PermissionFactory wraps this group in
            // AnyPermission, so a grant of the coarse permission alone is enough for isGranted to
            // return true.
            ACCESS_FINE_LOCATION,
            ACCESS_COARSE_LOCATION -> "Location"
            READ_CALENDAR,
            WRITE_CALENDAR -> "Calendar"
            RECORD_AUDIO -> "Microphone"
            CAMERA -> "Camera"
            BODY_SENSORS -> "Sensors"
            // POST_NOTIFICATIONS maps to the same name that NotificationsPermission passes to
            // Permission. permissionsOf has no "Notifications" branch, and PermissionFactory
            // builds that group without calling it.
            POST_NOTIFICATIONS -> "Notifications"
            else -> "Unknown"
        }
    }

    fun permissionsOf(permissionGroup: String?): Array<String> {
        // Each arrayOf call builds a new array, so changing a returned array does not affect later
        // calls.
        return when (permissionGroup) {
            "Phone" -> arrayOf(
                READ_PHONE_STATE,
                CALL_PHONE,
                READ_CALL_LOG,
                WRITE_CALL_LOG,
                ADD_VOICEMAIL,
                USE_SIP,
                PROCESS_OUTGOING_CALLS
            )
            "Media" -> arrayOf(
                READ_MEDIA_AUDIO,
                READ_MEDIA_IMAGES,
                READ_MEDIA_VIDEO
            )
            "Sms" -> arrayOf(
                SEND_SMS,
                RECEIVE_SMS,
                READ_SMS,
                RECEIVE_WAP_PUSH,
                RECEIVE_MMS
            )
            "Storage" -> arrayOf(
                READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE
            )
            "Contacts" -> arrayOf(
                READ_CONTACTS,
                WRITE_CONTACTS,
                GET_ACCOUNTS
            )
            "Location" -> arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
            "Calendar" -> arrayOf(READ_CALENDAR, WRITE_CALENDAR)
            "Microphone" -> arrayOf(RECORD_AUDIO)
            "Camera" -> arrayOf(CAMERA)
            "Sensors" -> arrayOf(BODY_SENSORS)
            else -> emptyArray()
        }
    }
}
