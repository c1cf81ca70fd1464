package com.dormevan.theirs.firebaseanalytics

/**
 * Analytics events sent to a third party.
 */
interface AnalyticsEvents
