package app.cache.meta

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * 模块名和版本
 */
@Entity(tableName = "moduleMetaInfo", primaryKeys = ["moduleCode"])
data class ModuleMetaInfo(
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var moduleCode: String,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var appVersion: String?,
    @ColumnInfo(typeAffinity = ColumnInfo.INTEGER)
    var dataVersion: Int,
)
