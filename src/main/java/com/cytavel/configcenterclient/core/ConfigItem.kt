/*
 * Room entity and serializable value for one configuration entry, keyed by module and key code,
 * whose module must exist in the modules table.
 */
package com.cytavel.configcenterclient.core

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import java.io.Serializable

/**
 * 配置项
 * keyValue  定义可修改配置值(默认为一个字符串)
 * moduleCode 模块标识
 */
@Keep
@Entity(
    tableName = "configItems", primaryKeys = ["moduleCode", "keyCode"],
    foreignKeys = [ForeignKey(
        entity = ModuleItem::class,
        parentColumns = ["moduleCode"],
        childColumns = ["moduleCode"]
    )]
)
data class ConfigItem(
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var keyCode: String,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var keyType: String,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var keyValue: String,
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var actionCode: String
) : Serializable {
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var keyValueMd5: String? = null

    /**
     * Set outside the constructor, so it starts empty and must be assigned before insert for the
     * module reference to hold.
     */
    @ColumnInfo(typeAffinity = ColumnInfo.TEXT)
    var moduleCode: String = ""

    /**
     * Yields true only for "true" in any letter case; any other text gives false.
     */
    fun valueAsBool(): Boolean = keyValue.toBoolean()

    /**
     * Throws NumberFormatException when the value is not numeric text.
     */
    fun valueAsNumber(): Double = keyValue.toDouble()

    fun valueAsString(): String = keyValue

    constructor() : this("", "", "", "")
}
