package com.cytavel.component.cache.db.converter;

import androidx.room.TypeConverter;

import java.util.List;

import kotlin.collections.t_2;
import kotlin.text.m_2;

import org.jetbrains.annotations.Nullable;

/**
 * Room type converter between a string list and one text column.
 */
public final class StringListConverter {
    @TypeConverter
    @Nullable
    public final List<String> fromString(@Nullable String value) {
        // Both directions use the same "," separator. A null column value stays null instead of
        // becoming an empty list.
        return value != null ? m_2.T4(value, new String[]{","}, false, 0, 6, null) : null;
    }

    @TypeConverter
    @Nullable
    public final String toString(@Nullable List<String> list) {
        return list != null ? t_2.h3(list, ",", null, null, 0, null, null, 62, null) : null;
    }
}
