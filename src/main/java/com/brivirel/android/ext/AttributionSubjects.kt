package com.brivirel.android.ext

import com.brivirel.android.houston.SimpleAttribution

/**
 * In DefaultInitFlow, attribution completes init; redistribution only re-tracks Adjust and
 * BigFoot.
 */
class AttributionSubjects {
    val attributionSubject: io.reactivex.subjects.b<SimpleAttribution> = io.reactivex.subjects.b.f0()
    val redistributionSubject: io.reactivex.subjects.b<SimpleAttribution> = io.reactivex.subjects.b.f0()
}
