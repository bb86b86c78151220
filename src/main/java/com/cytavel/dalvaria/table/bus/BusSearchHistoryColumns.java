package com.cytavel.dalvaria.table.bus;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the bus_search_his table.
 */
public final class BusSearchHistoryColumns {
    public static final BaseContentProvider.PropertyConverter factory = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String str) {
            return BusSearchHistoryColumns.columnByName(str);
        }
    };
    /**
     * id and time are long fields and use LongProperty. resultType and direction are int fields and use
     * IntProperty. The string fields use Property<String>.
     */
    public static final LongProperty id = new LongProperty(BusSearchHistory.class, "id");
    public static final Property<String> resultId = new Property<>(BusSearchHistory.class, "resultId");
    public static final Property<String> resultName = new Property<>(BusSearchHistory.class, "resultName");
    public static final IntProperty resultType = new IntProperty(BusSearchHistory.class, "resultType");
    public static final Property<String> startStation = new Property<>(BusSearchHistory.class, "startStation");
    public static final Property<String> endStation = new Property<>(BusSearchHistory.class, "endStation");
    public static final Property<String> userId = new Property<>(BusSearchHistory.class, "userId");
    public static final LongProperty time = new LongProperty(BusSearchHistory.class, "time");
    public static final Property<String> cityCode = new Property<>(BusSearchHistory.class, "cityCode");
    public static final IntProperty direction = new IntProperty(BusSearchHistory.class, "direction");

    /**
     * Same order as the column list in getInsertStatementQuery, starting with id and ending with direction.
     */
    public static final IProperty[] allColumns() {
        return new IProperty[]{id, resultId, resultName, resultType, startStation, endStation, userId, time, cityCode, direction};
    }

    /**
     * The value returned by QueryBuilder.quoteIfNeeded is matched against the backquoted column names. The order of
     * the cases does not matter, and any other name throws IllegalArgumentException.
     */
    public static BaseProperty columnByName(String str) {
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
