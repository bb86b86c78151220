/*
 * Holds the typed property objects for the two ride_history_new columns and resolves column names
 * to them. allColumns returns a new array each call, listing time then data in the same order as
 * the adapter's INSERT text. columnByName serves both the adapter's getProperty and the converter
 * in factory.
 */
package com.cytavel.dalvaria.table.bike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the ride_history_new table.
 */
public final class RideHistoryNewColumns {
    /**
     * fromName forwards to columnByName, so an unknown name from a content-provider lookup throws
     * instead of giving null.
     */
    public static final BaseContentProvider.PropertyConverter factory = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String str) {
            return RideHistoryNewColumns.columnByName(str);
        }
    };
    public static final LongProperty time = new LongProperty(RideHistoryRecord.class, "time");
    public static final Property<String> data = new Property<>(RideHistoryRecord.class, "data");

    public static final IProperty[] allColumns() {
        return new IProperty[]{time, data};
    }

    /**
     * The value returned by QueryBuilder.quoteIfNeeded is compared against the backquoted names `data` and `time`. Any
     * other name throws IllegalArgumentException.
     */
    public static BaseProperty columnByName(String str) {
        // Quoting first lets a caller pass either time or `time` and still reach the same match.
        String name = QueryBuilder.quoteIfNeeded(str);
        name.hashCode();
        if (name.equals("`data`")) {
            return data;
        }
        if (name.equals("`time`")) {
            return time;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
