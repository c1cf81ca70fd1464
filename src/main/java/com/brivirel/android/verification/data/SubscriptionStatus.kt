/*
 * App-side subscription states, with the same five constants as ServerSubscriptionStatus.
 */
package com.brivirel.android.verification.data

enum class SubscriptionStatus { ACTIVE, ON_GRACE, ON_HOLD, ON_PAUSE, CANCELLED }
