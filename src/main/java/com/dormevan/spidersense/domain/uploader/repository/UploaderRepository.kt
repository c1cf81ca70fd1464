/*
 * Keeps a random UUID in private preferences as the upload user id. It is generated and stored the
 * first time getUserId finds none.
 */
package com.dormevan.spidersense.domain.uploader.repository

import android.content.Context
import java.util.UUID

/**
 * The id under which this installation uploads its events, created on first use.
 */
interface UploaderRepository {
    fun getUserId(): String

    companion object {
        fun create(context: Context): UploaderRepository = object : UploaderRepository {
            private val preferences = context.getSharedPreferences("spidersense_uploader", Context.MODE_PRIVATE)

            // Synchronized so that two first calls on this instance cannot each generate a
            // different id. apply() updates memory at once, so later reads return the same UUID.
            @Synchronized
            override fun getUserId(): String = preferences.getString("user_id", null)
                ?: UUID.randomUUID().toString().also { preferences.edit().putString("user_id", it).apply() }
        }
    }
}
