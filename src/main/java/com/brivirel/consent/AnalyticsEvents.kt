package com.brivirel.consent

import com.onetrust.otpublishers.headless.Public.OTEventListener

/**
 * Listener of the consent SDK's events: banner shown, consent changed, its screens dismissed.
 */
abstract class AnalyticsEvents : OTEventListener()
