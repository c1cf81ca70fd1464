/*
 * The server's validation outcome for a purchase, with the same three constants as Status.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerValidationStatus { VALID, INVALID, CANNOT_VERIFY }
