/*
 * Holds the DBFlow property objects for the two `redpacket_history` columns and resolves a column
 * name to its property. getProperty serves the adapter and query building, and propertyFactory
 * exposes the same lookup to a content provider's name conversion.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RedPacketHistoryColumns {
    public static final BaseContentProvider.PropertyConverter propertyFactory = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String str) {
            return RedPacketHistoryColumns.getProperty(str);
        }
    };
    public static final LongProperty time = new LongProperty(RedPacketHistory.class, "time");
    public static final Property<String> data = new Property<>(RedPacketHistory.class, "data");

    public static final IProperty[] getAllColumnProperties() {
        // The order time, data matches the column order in the adapter's INSERT query.
        return new IProperty[]{time, data};
    }

    public static BaseProperty getProperty(String str) {
        // quoteIfNeeded adds backticks to a bare name, so "time" and "`time`" both resolve. For
        // example "data" becomes "`data`" and returns the data property, while any other name
        // throws.
        String columnName = QueryBuilder.quoteIfNeeded(str);
        switch (columnName) {
            case "`data`":
                return data;
            case "`time`":
                return time;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
