package com.cytavel.dalvaria.table.bus;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.a_2;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.h_2;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties of the bus_search_his table.
 */
public final class BusSearchHistoryColumns {
    public static final BaseContentProvider.b_2 factory = new BaseContentProvider.b_2() {
        @Override
        public f_2 a(String str) {
            return BusSearchHistoryColumns.columnByName(str);
        }
    };
    /**
     * id and time are long fields and use i_2. resultType and direction are int fields and use
     * h_2. The string fields use j_2<String>.
     */
    public static final i_2 id = new i_2(BusSearchHistory.class, "id");
    public static final j_2<String> resultId = new j_2<>(BusSearchHistory.class, "resultId");
    public static final j_2<String> resultName = new j_2<>(BusSearchHistory.class, "resultName");
    public static final h_2 resultType = new h_2(BusSearchHistory.class, "resultType");
    public static final j_2<String> startStation = new j_2<>(BusSearchHistory.class, "startStation");
    public static final j_2<String> endStation = new j_2<>(BusSearchHistory.class, "endStation");
    public static final j_2<String> userId = new j_2<>(BusSearchHistory.class, "userId");
    public static final i_2 time = new i_2(BusSearchHistory.class, "time");
    public static final j_2<String> cityCode = new j_2<>(BusSearchHistory.class, "cityCode");
    public static final h_2 direction = new h_2(BusSearchHistory.class, "direction");

    /**
     * Same order as the column list in X, starting with id and ending with direction.
     */
    public static final f_2[] allColumns() {
        return new f_2[]{id, resultId, resultName, resultType, startStation, endStation, userId, time, cityCode, direction};
    }

    /**
     * The value returned by QueryBuilder.quoteIfNeeded is matched against the backquoted column names. The order of
     * the cases does not matter, and any other name throws IllegalArgumentException.
     */
    public static a_2 columnByName(String str) {
        String name = QueryBuilder.quoteIfNeeded(str);
        name.hashCode();
        switch (name) {
            case "`time`":
                return time;
            case "`resultName`":
                return resultName;
            case "`resultType`":
                return resultType;
            case "`endStation`":
                return endStation;
            case "`direction`":
                return direction;
            case "`userId`":
                return userId;
            case "`id`":
                return id;
            case "`startStation`":
                return startStation;
            case "`resultId`":
                return resultId;
            case "`cityCode`":
                return cityCode;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
