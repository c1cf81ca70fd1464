/*
 * Exception that carries a numeric error code alongside its message.
 */
package com.brivirel.consent

class ConsentException(
    val code: Int,
    message: String
) : Exception(message)
