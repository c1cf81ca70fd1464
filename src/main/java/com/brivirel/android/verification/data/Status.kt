/*
 * App-side validation outcome, holding the same three constants as ServerValidationStatus.
 */
package com.brivirel.android.verification.data

enum class Status { VALID, INVALID, CANNOT_VERIFY }
