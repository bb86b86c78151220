/*
 * Column properties for a seven-column row type, each created with SearchHistoryInfo.class as its
 * table: id as a long, name, address and parkGuid as strings, lat and lng as doubles, and isPark
 * as a boolean. getColumnByName resolves a name to one of them, and PROPERTY_FACTORY hands
 * content-provider lookups to that same method.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ParkPointProperties {

    /**
     * Lookups through this converter follow getColumnByName's rules, including its exception for
     * unknown names.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_FACTORY =
        new BaseContentProvider.PropertyConverter() 
    {
        @Override
        public IProperty fromName(String columnName) {
            return getColumnByName(columnName);
        }
    }
;
    public static final LongProperty idColumn = new LongProperty(SearchHistoryInfo.class, "id");
    public static final Property<String> nameColumn = new Property<>(SearchHistoryInfo.class, "name");
    public static final Property<String> addressColumn = new Property<>(SearchHistoryInfo.class, "address");
    public static final DoubleProperty latColumn = new DoubleProperty(SearchHistoryInfo.class, "lat");
    public static final DoubleProperty lngColumn = new DoubleProperty(SearchHistoryInfo.class, "lng");
    public static final Property<Boolean> isParkColumn =
        new Property<>(SearchHistoryInfo.class, "isPark");
    public static final Property<String> parkGuidColumn =
        new Property<>(SearchHistoryInfo.class, "parkGuid");

    /**
     * A new array each call, in field order. The switch below lists the cases in another order,
     * which does not matter because each case is an exact string match.
     */
    public static final IProperty[] getAllColumns() {
        return new IProperty[] {idColumn, nameColumn, addressColumn, latColumn, lngColumn, isParkColumn, parkGuidColumn};
    }

    public static BaseProperty getColumnByName(String name) {
        // Quoting first lets lat and `lat` reach the same case. Matching is case-sensitive, so
        // isPark resolves while ispark or parkguid throws IllegalArgumentException.
        final String columnName = QueryBuilder.quoteIfNeeded(name);
        switch(columnName) {
            case "`name`" : {
                return nameColumn;
            }
            case "`id`" : {
                return idColumn;
            }
            case "`lat`" : {
                return latColumn;
            }
            case "`lng`" : {
                return lngColumn;
            }
            case "`parkGuid`" : {
                return parkGuidColumn;
            }
            case "`address`" : {
                return addressColumn;
            }
            case "`isPark`" : {
                return isParkColumn;
            }
            default: {
            throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling" +
                " the correct table's column");
            }
        }
    }
}
