/*
 * Copies the six fields of a ContentInfo into its ContentInfoData database entity and back, one to
 * one with no conversion, so a field added to one type must be added to both functions or it is
 * lost on a round trip.
 */
package com.brivirel.android.web.internal.repository.converter

import com.brivirel.android.web.ContentInfo
import com.brivirel.android.web.internal.db.content.ContentInfoData

internal object ContentConverter {

    fun toEntity(src: ContentInfo): ContentInfoData = ContentInfoData(
        webUrl = src.webUrl,
        localPageFile = src.localPageFile,
        lastUpdateTime = src.lastUpdateTime,
        eTag = src.eTag,
        type = src.type,
        version = src.version,
    )

    fun toModel(src: ContentInfoData): ContentInfo = ContentInfo(
        webUrl = src.webUrl,
        localPageFile = src.localPageFile,
        lastUpdateTime = src.lastUpdateTime,
        eTag = src.eTag,
        type = src.type,
        version = src.version,
    )
}
