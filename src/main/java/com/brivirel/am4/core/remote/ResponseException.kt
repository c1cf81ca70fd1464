/*
 * An HTTP failure that carries its status code; as an IOException, I/O handlers catch it.
 */
package com.brivirel.am4.core.remote

import java.io.IOException

class ResponseException(
    @JvmField val code: Int,
    message: String,
) : IOException(message)
