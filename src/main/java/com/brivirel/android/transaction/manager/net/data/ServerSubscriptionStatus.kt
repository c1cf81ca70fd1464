/*
 * The server's lifecycle states of a subscription, kept in its verification data.
 */
package com.brivirel.android.transaction.manager.net.data

enum class ServerSubscriptionStatus { ACTIVE, ON_GRACE, ON_HOLD, ON_PAUSE, CANCELLED }
