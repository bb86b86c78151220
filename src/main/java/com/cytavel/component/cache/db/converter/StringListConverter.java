package com.cytavel.component.cache.db.converter;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

/**
 * Room type converter between a string list and one text column.
 */
public final class StringListConverter {
    @TypeConverter
    @Nullable
    public final List<String> fromString(@Nullable String value) {
        // Both directions use the same "," separator. A null column value stays null instead of
        // becoming an empty list, and an empty one (an empty list saved) gives an empty list.
        return value != null ? (value.isEmpty() ? new ArrayList<String>() : StringsKt.split(value, new String[]{","}, false, 0)) : null;
    }

    @TypeConverter
    @Nullable
    public final String toString(@Nullable List<String> list) {
        return list != null ? CollectionsKt.joinToString(list, ",", "", "", -1, "...", null) : null;
    }
}
