/*
 * Query result nesting a version with the sessions whose version_number equals its number. Each
 * session in turn carries its events through FullSessionEntity's own relation.
 */
package com.brivirel.am4.core.local.db.session

import androidx.annotation.Keep
import androidx.room.Embedded
import androidx.room.Relation

@Keep
data class FullVersionEntity (

    @Embedded val version: VersionEntity,
    @Relation(
        entity = UserSessionEntity::class,
        parentColumn = VersionEntity.KEY_NUMBER,
        entityColumn = UserSessionEntity.KEY_VERSION_NUMBER
    )
    val sessions: List<FullSessionEntity>

)
