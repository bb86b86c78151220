package com.cytavel.dalvaria.table.taxi;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.d_2;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.h_2;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties of the {@link SearchHistory} table. {@link #FACTORY} looks them up by column name.
 */
public final class SearchHistoryProperties {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.b_2 FACTORY = new BaseContentProvider.b_2() {
        // This delegates to getProperty, so an unknown column name throws IllegalArgumentException
        // here too.
        @Override
        public final f_2 a(String columnName) {
            return getProperty(columnName);
        }
    };

    public static final i_2 ID = new i_2(SearchHistory.class, "id");

     public static final j_2<String> NAME = new j_2<>(SearchHistory.class, "name");

     public static final j_2<String> ADDRESS = new j_2<>(SearchHistory.class, "address");

     public static final d_2 LAT = new d_2(SearchHistory.class, "lat");

     public static final d_2 LNG = new d_2(SearchHistory.class, "lng");

     public static final j_2<String> USER_ID = new j_2<>(SearchHistory.class, "userId");

     public static final j_2<String> AD_CODE = new j_2<>(SearchHistory.class, "adCode");

     public static final j_2<String> AD_NAME = new j_2<>(SearchHistory.class, "adName");

     public static final j_2<String> CITY_CODE = new j_2<>(SearchHistory.class, "cityCode");

     public static final j_2<String> CITY_NAME = new j_2<>(SearchHistory.class, "cityName");

     public static final j_2<String> POI_ID = new j_2<>(SearchHistory.class, "poiId");

     public static final j_2<String> TYPE = new j_2<>(SearchHistory.class, "type");

     public static final h_2 DISTANCE = new h_2(SearchHistory.class, "distance");

     public static final j_2<Long> TIME = new j_2<>(SearchHistory.class, "time");

    public static final f_2[] getAllColumns() {
        // This returns fourteen properties in table order, with id first. A new array is built on
        // each call.
        return new f_2[] {ID, NAME, ADDRESS, LAT, LNG, USER_ID, AD_CODE, AD_NAME, CITY_CODE, CITY_NAME, POI_ID, TYPE, DISTANCE, TIME};
    }

    /**
     *  Get the {@link com.raizlabs.android.dbflow.sql.language.property.a_2} specified by the <b>columnName</b>.
     * @param columnName The column name in the table.
     * @throws IllegalArgumentException if the column does not belong to this table
     */
    public static com.raizlabs.android.dbflow.sql.language.property.a_2 getProperty(String columnName) {
        // The name goes through quoteIfNeeded before the switch. Every case carries backticks, so a lookup
        // only succeeds for a name that ends up in that form.
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            // The order of the cases does not matter, but every one of the fourteen columns needs
            // a case. A column left out could not be resolved by name and would throw.
            case "`poiId`" : {
                return POI_ID;
            }

            case "`name`" : {
                return NAME;
            }

            case "`time`" : {
                return TIME;
            }

            case "`type`" : {
                return TYPE;
            }

            case "`adCode`" : {
                return AD_CODE;
            }

            case "`adName`" : {
                return AD_NAME;
            }

            case "`distance`" : {
                return DISTANCE;
            }

            case "`userId`" : {
                return USER_ID;
            }

            case "`id`" : {
                return ID;
            }

            case "`lat`" : {
                return LAT;
            }

            case "`lng`" : {
                return LNG;
            }

            case "`address`" : {
                return ADDRESS;
            }

            case "`cityCode`" : {
                return CITY_CODE;
            }

            case "`cityName`" : {
                return CITY_NAME;
            }

            default: {
                // This is reached for any name outside this table's fourteen columns, including a
                // column of another table.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
