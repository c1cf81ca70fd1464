/*
 * Sits in front of stored content info and remote ETags. It owns the database holder and network
 * manager, converts entities to and from ContentInfo models, and relays table changes to an
 * optional listener. Database and network calls run inside runCatching, so their failures are
 * swallowed: reads fall back to null or empty, and writes are dropped without a signal.
 */
package com.brivirel.android.web.internal.repository

import android.app.Application
import com.brivirel.android.web.ContentInfo
import com.brivirel.android.web.internal.db.DatabaseHolder
import com.brivirel.android.web.internal.network.NetworkManager
import com.brivirel.android.web.internal.repository.converter.ContentConverter

internal class ContentRepository(
    application: Application,
    private val listener: ContentChangeListener?
) {

    interface ContentChangeListener {
        fun onContentChanged()
    }

    /**
     * Because the listener is wired here, every insert or delete, including those made through
     * this class, triggers onContentChanged.
     */
    private val database: DatabaseHolder =
        DatabaseHolder(application = application, contentInvalidationListener = object : DatabaseHolder.ContentInvalidationListener {
            override fun onInvalidated() {
                listener?.onContentChanged()
            }
        })

    private val networkManager: NetworkManager = NetworkManager()

    suspend fun getETag(webUrl: String): String? {
        // A failed request, such as one with no network, returns null, the same as a response with
        // no ETag.
        return runCatching {
            networkManager.requestETagAsync(webUrl)
        }.getOrNull()
    }

    suspend fun readAllContentInfo(): List<ContentInfo> {
        return runCatching {
            database.contentInfoDao.getAll()
        }.getOrNull().orEmpty().map { data ->
            ContentConverter.toModel(data)
        }
    }

    suspend fun readAllContentInfoByType(type: String): List<ContentInfo> {
        return runCatching {
            database.contentInfoDao.getAllByType(type)
        }.getOrNull().orEmpty().map { data ->
            ContentConverter.toModel(data)
        }
    }

    suspend fun readContentInfo(webUrl: String): ContentInfo? {
        return runCatching {
            database.contentInfoDao.getByUrl(webUrl)
        }.getOrNull()?.let { data ->
            ContentConverter.toModel(data)
        }
    }

    suspend fun saveContentInfo(contentInfo: ContentInfo) {
        // A row with the same URL is replaced.
        runCatching {
            database.contentInfoDao.insert(ContentConverter.toEntity(contentInfo))
        }
    }

    suspend fun deleteContentInfo(webUrl: List<String>) {
        runCatching {
            database.contentInfoDao.deleteByUrls(webUrl)
        }
    }

}
