/*
 * Suspending Room queries over the content table: all rows, rows of one type, the row for one URL,
 * an insert and a bulk delete by URL.
 */
package com.brivirel.android.web.internal.db.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
internal abstract class ContentInfoDao {

    @Query("SELECT * FROM ${ContentInfoData.tableName}")
    abstract suspend fun getAll(): List<ContentInfoData>

    @Query("SELECT * FROM ${ContentInfoData.tableName} WHERE type = :type")
    abstract suspend fun getAllByType(type: String): List<ContentInfoData>

    /**
     * Because web_url is the primary key, at most one row matches, and null means there is none.
     */
    @Query("SELECT * FROM ${ContentInfoData.tableName} WHERE web_url = :webUrl")
    abstract suspend fun getByUrl(webUrl: String): ContentInfoData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(contentInfoData: ContentInfoData)

    @Query("DELETE FROM ${ContentInfoData.tableName} WHERE web_url IN (:webUrl)")
    abstract suspend fun deleteByUrls(webUrl: List<String>)

}
