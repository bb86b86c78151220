/*
 * Maps a Date to epoch milliseconds and back for Room; a null Date is stored as 0 and reads back
 * as a Date at epoch 0, not null.
 */
package com.cytavel.component.cache.db.converter;

import androidx.room.TypeConverter;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

public final class DateConverter {
    @TypeConverter
    @Nullable
    public final Date fromTimestamp(long value) {
        return new Date(value);
    }

    @TypeConverter
    public final long toTimestamp(@Nullable Date date) {
        return date != null ? date.getTime() : 0;
    }
}
