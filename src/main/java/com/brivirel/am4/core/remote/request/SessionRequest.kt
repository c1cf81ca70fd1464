/*
 * The top-level Gson body, combining one session, the user properties and the finished sessions,
 * with snake_case keys taken from the annotations.
 */
package com.brivirel.am4.core.remote.request

import androidx.annotation.Keep
import com.brivirel.bigfoot.util.Parameters
import com.google.gson.annotations.SerializedName

@Keep
internal class SessionRequest(
    val session: Session,
    @SerializedName("user_properties") val userProperties: Parameters,
    @SerializedName("finished_sessions") val finishedSessions: List<Session>
)
