/*
 * Room entity and serializable value for one module's metadata, keyed by module code; its config
 * item list travels with it but is not stored.
 */
package com.cytavel.configcenterclient.core

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import java.io.Serializable

/**
 * module 数据
 */
@Keep
@Entity(tableName = "modules", primaryKeys = ["moduleCode"])
data class ModuleItem @Ignore constructor(
    @ColumnInfo var moduleCode: String = "",
    @ColumnInfo var appVersion: String = "",
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER) var dataVersion: Int,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT) var sign: String? = null,
    @Ignore var data: List<ConfigItem>?
) : Serializable {
    /**
     * Starts data as an empty list, whereas the no-argument constructor leaves it null.
     */
    constructor(moduleCode: String, appVersion: String, dataVersion: Int, sign: String?) : this(
        moduleCode,
        appVersion,
        dataVersion,
        sign,
        emptyList()
    )

    constructor() : this("", "", 0, null, null)
}
