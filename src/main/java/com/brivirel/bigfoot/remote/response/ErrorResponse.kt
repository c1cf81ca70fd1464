/*
 * Error body from the server; error is null when the body has none.
 */
package com.brivirel.bigfoot.remote.response

internal class ErrorResponse(val error: String?)
