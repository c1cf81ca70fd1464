/*
 * Three authorization states, each serialized by Gson under its lowercase snake_case annotation
 * name.
 */
package com.brivirel.android.analytics

import com.google.gson.annotations.SerializedName

internal enum class AuthorizationStatus {
    @SerializedName("not_determined")
    NOT_DETERMINED,

    @SerializedName("authorized")
    AUTHORIZED,

    @SerializedName("denied")
    DENIED
}
