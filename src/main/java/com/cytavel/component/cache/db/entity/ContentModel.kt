/*
 * Wraps a cached value of any type and tags it with a numeric kind taken from the value's runtime
 * class. Equality and hashing look only at the wrapped value, so the tag never makes two models
 * differ.
 */
package com.cytavel.component.cache.db.entity

import androidx.annotation.IntDef

data class ContentModel(val content: Any?) {

    companion object {
        const val TYPE_INT = 1
        const val TYPE_STRING = 2
        const val TYPE_BOOLEAN = 3
        const val TYPE_FLOAT = 4
        const val TYPE_DOUBLE = 5
        const val TYPE_OBJECT = 6
    }

    /**
     * Set once at construction: ContentModel(5) gets TYPE_INT, while a Long, a list or null falls
     * through to TYPE_OBJECT.
     */
    @ContentType
    val contentType: Int = when (content) {
        is Int -> TYPE_INT
        is String -> TYPE_STRING
        is Boolean -> TYPE_BOOLEAN
        is Float -> TYPE_FLOAT
        is Double -> TYPE_DOUBLE
        else -> TYPE_OBJECT
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ContentModel) return false

        return this.content == other.content
    }

    override fun hashCode(): Int {
        // Null content hashes to 0, in line with equals treating two null-wrapping models as
        // equal.
        return content?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ContentModel(contentType = $contentType, content:$content)"
    }

    /**
     * Source-only marker that lets lint limit annotated ints to the six TYPE_ constants.
     */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_INT, TYPE_STRING, TYPE_BOOLEAN, TYPE_FLOAT, TYPE_DOUBLE, TYPE_OBJECT)
    annotation class ContentType
}
