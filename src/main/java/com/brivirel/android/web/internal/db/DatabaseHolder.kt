/*
 * Builds the Room database lazily and hands out its content DAO, forwarding each change to the
 * content table to an optional listener.
 */
package com.brivirel.android.web.internal.db

import android.app.Application
import androidx.room.InvalidationTracker
import androidx.room.Room
import com.brivirel.android.web.internal.db.content.ContentInfoDao
import com.brivirel.android.web.internal.db.content.ContentInfoData

internal class DatabaseHolder(
    application: Application,
    private val contentInvalidationListener: ContentInvalidationListener?
) {

    interface ContentInvalidationListener {
        fun onInvalidated()
    }

    /**
     * Built on first use, so creating the holder opens nothing; the observer is attached before
     * the DAO can be obtained, so no write escapes it.
     */
    private val database: DatabaseApi by lazy {
        val db = Room.databaseBuilder(application, DatabaseApi::class.java, "web-content.db").build()
        // Notifies the listener whenever the content table changes
        db.invalidationTracker.addObserver(object : InvalidationTracker.Observer(ContentInfoData.tableName) {
            override fun onInvalidated(tables: Set<String>) {
                // The set of changed tables is ignored, and without a listener the notification is
                // dropped.
                contentInvalidationListener?.onInvalidated()
            }
        })
        db
    }

    val contentInfoDao: ContentInfoDao by lazy {
        database.getContentInfoDao()
    }

}
