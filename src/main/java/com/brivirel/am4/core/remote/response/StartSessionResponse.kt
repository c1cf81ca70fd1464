package com.brivirel.am4.core.remote.response

import androidx.annotation.Keep

/**
 * Answer of the session start call: user properties the server knows and the device lacks.
 */
@Keep
internal class StartSessionResponse(val properties: Map<String, Any>?)
