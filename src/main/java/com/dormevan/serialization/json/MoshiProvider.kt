package com.dormevan.serialization.json

import com.dormevan.serialization.json.adapters.LocalDateJsonAdapter
import com.dormevan.serialization.json.adapters.LocalDateTimeJsonAdapter
import com.dormevan.serialization.json.adapters.LocalTimeJsonAdapter
import com.dormevan.serialization.json.adapters.LocaleJsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Date
import java.util.Locale

/**
 * Your moshi instance!
 */
val moshi: Moshi = Moshi
    .Builder()
    .let { addAdapters(it) }
    .build()

/**
 * Add adapters to the provided [Moshi.Builder] instance.
 *
 * Add your own adapters if you want!
 */
fun addAdapters(builder: Moshi.Builder): Moshi.Builder {
    // Changes the builder passed in and returns that same instance.
    return builder.apply {
        // Reflection-based adapters for Kotlin classes, which honor default parameter values and
        // nullability.
        add(KotlinJsonAdapterFactory())
        // nullSafe makes JSON null read as null and a null value write as JSON null, so the
        // wrapped adapter never sees null.
        add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        add(LocalDate::class.java, LocalDateJsonAdapter().nullSafe())
        add(LocalTime::class.java, LocalTimeJsonAdapter().nullSafe())
        add(LocalDateTime::class.java, LocalDateTimeJsonAdapter().nullSafe())
        // Locale gets the same null handling as the date and time types above.
        add(Locale::class.java, LocaleJsonAdapter().nullSafe())
    }
}

/**
 * Holder of the shared [Moshi] instance, for callers that reach it through an object.
 */
object MoshiProvider {
    val moshi: Moshi = com.dormevan.serialization.json.moshi
}
