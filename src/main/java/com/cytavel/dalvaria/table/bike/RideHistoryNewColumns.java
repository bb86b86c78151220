package com.cytavel.dalvaria.table.bike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.a_2;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties of the ride_history_new table.
 */
public final class RideHistoryNewColumns {
    /**
     * Column lookups made through this factory go to columnByName, so an unknown name throws there
     * as well.
     */
    public static final BaseContentProvider.b_2 factory = new BaseContentProvider.b_2() {
        @Override
        public f_2 a(String str) {
            return RideHistoryNewColumns.columnByName(str);
        }
    };
    public static final i_2 time = new i_2(RideHistoryRecord.class, "time");
    public static final j_2<String> data = new j_2<>(RideHistoryRecord.class, "data");

    public static final f_2[] allColumns() {
        return new f_2[]{time, data};
    }

    /**
     * The value returned by QueryBuilder.quoteIfNeeded is compared against the backquoted names `data` and `time`. Any
     * other name throws IllegalArgumentException.
     */
    public static a_2 columnByName(String str) {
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
