package com.brivirel.am4.core.remote.response

import androidx.annotation.Keep

/**
 * Answer of the session update and finish calls.
 */
@Keep
internal class SimpleResponse(val status: String?)
