package com.brivirel.android.web.internal.db.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File
import java.util.Date

/**
 * Room entity for one cached web page, keyed by its URL and recording the local file, update time,
 * ETag, type and version.
 */
@Entity(tableName = ContentInfoData.tableName)
internal data class ContentInfoData(
    @PrimaryKey @ColumnInfo(name = "web_url") var webUrl: String,
    @ColumnInfo(name = "local_path") var localPageFile: File?,
    @ColumnInfo(name = "last_update_time") var lastUpdateTime: Date?,
    @ColumnInfo(name = "e_tag") var eTag: String?,
    @ColumnInfo(name = "type") var type: String,
    @ColumnInfo(name = "version") var version: String
) {

    /**
     * The constant is shared by the entity and the DAO queries, so the table name lives in one
     * place.
     */
    companion object {
        const val tableName = "content_info"
    }
}
