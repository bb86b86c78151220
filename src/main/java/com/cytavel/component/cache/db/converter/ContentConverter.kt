/*
 * Lets Room store a ContentModel as a Gson JSON string column and rebuild it on read, using a
 * TypeToken for the target type.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

internal class ContentConverter {
    private val gson = Gson()

    @TypeConverter
    fun toJson(content: ContentModel): String? {
        return gson.toJson(content)
    }

    @TypeConverter
    fun fromJson(json: String?): ContentModel {
        return gson.fromJson(json, object : TypeToken<ContentModel?>() {}.type)
    }
}
