/*
 * Converts the purposes list to a JSON array string and back. Each converter instance builds one
 * Gson lazily, with custom InAppPurpose adapters registered on it.
 */
package com.brivirel.android.transaction.manager.db.model.converter

import androidx.room.TypeConverter
import com.brivirel.android.transaction.manager.model.data.InAppPurpose
import com.brivirel.android.transaction.manager.model.data.InAppPurposeDeserializer
import com.brivirel.android.transaction.manager.model.data.InAppPurposeSerializer
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import okhttp3.internal.toImmutableList

internal class PurposesConverter {

    private val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                InAppPurpose::class.java,
                InAppPurposeSerializer()
            )
            .registerTypeAdapter(
                InAppPurpose::class.java,
                InAppPurposeDeserializer()
            )
            .create()
    }

    @TypeConverter
    fun serialize(purposes: List<InAppPurpose>?): String {
        // A null list is written as "[]", and each purpose is written as its name string.
        return gson.toJson(purposes.orEmpty().toImmutableList().map { it.name })
    }

    @TypeConverter
    fun deserialize(data: String?): List<InAppPurpose> {
        return if (data == null) {
            emptyList()
        } else {
            // The anonymous TypeToken subclass keeps the List element type, which erasure would
            // drop. This lets Gson use the registered InAppPurpose deserializer for each element.
            val listType = object : TypeToken<List<InAppPurpose>>() {}.type
            return gson.fromJson(data, listType)
        }
    }
}
