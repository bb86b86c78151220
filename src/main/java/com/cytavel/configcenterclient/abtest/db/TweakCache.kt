/*
 * Room entity caching a result string and md5 for each module and key pair of a configItems row.
 */
package com.cytavel.configcenterclient.abtest.db

import androidx.room.Entity
import androidx.room.ForeignKey
import com.cytavel.configcenterclient.core.ConfigItem

/**
 * Cascades delete or rekey the cache row whenever its parent config item is deleted or has its
 * keys changed.
 */
@Entity(
    tableName = "tweakCache",
    primaryKeys = ["moduleCode", "keyCode"],
    foreignKeys = [
        ForeignKey(
            entity = ConfigItem::class,
            parentColumns = ["moduleCode", "keyCode"],
            childColumns = ["moduleCode", "keyCode"],
            onUpdate = ForeignKey.CASCADE,
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class TweakCache(
    val moduleCode: String,
    val keyCode: String,
    var result: String,
    var md5: String
)
