/*
 * Holds two BehaviorSubjects of SimpleAttribution, one for attribution and one for redistribution;
 * each replays its latest value to new subscribers.
 */
package com.brivirel.android.ext

import com.brivirel.android.houston.SimpleAttribution

class AttributionSubjects {
    val attributionSubject: io.reactivex.subjects.BehaviorSubject<SimpleAttribution> = io.reactivex.subjects.BehaviorSubject.create()
    val redistributionSubject: io.reactivex.subjects.BehaviorSubject<SimpleAttribution> = io.reactivex.subjects.BehaviorSubject.create()
}
