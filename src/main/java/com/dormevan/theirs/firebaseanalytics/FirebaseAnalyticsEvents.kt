package com.dormevan.theirs.firebaseanalytics

/**
 * [AnalyticsEvents] for Firebase Analytics; it sends nothing until events are defined.
 */
class FirebaseAnalyticsEvents : AnalyticsEvents
