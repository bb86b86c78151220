/*
 * Declares one typed DBFlow property for each search_his column. The property type follows the
 * field type: long for id, double for the coordinates, int for distance, and a generic Long
 * property for time. getAllColumns lists them in the column order of the creation query, and
 * getProperty resolves a column name to its property after quoting it. FACTORY passes lookups
 * through to getProperty, so the adapter and content-provider lookups share one mapping.
 */
package com.cytavel.dalvaria.table.taxi;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the {@link SearchHistory} table. {@link #FACTORY} looks them up by column name.
 */
public final class SearchHistoryProperties {
    /**
     * Resolves a column name to its property.
     */
    public static final BaseContentProvider.PropertyConverter FACTORY = new BaseContentProvider.PropertyConverter() {
        // Delegates straight to getProperty, so an unknown name throws IllegalArgumentException
        // instead of returning null.
        @Override
        public final IProperty fromName(String columnName) {
            return getProperty(columnName);
        }
    };

    /**
     * A LongProperty that fits the long id field and the INTEGER key. The adapter's
     * getPrimaryConditionClause builds its match with ID.eq.
     */
    public static final LongProperty ID = new LongProperty(SearchHistory.class, "id");

     public static final Property<String> NAME = new Property<>(SearchHistory.class, "name");

     public static final Property<String> ADDRESS = new Property<>(SearchHistory.class, "address");

     /**
      * lat and lng use DoubleProperty to fit their REAL columns.
      */
     public static final DoubleProperty LAT = new DoubleProperty(SearchHistory.class, "lat");

     public static final DoubleProperty LNG = new DoubleProperty(SearchHistory.class, "lng");

     public static final Property<String> USER_ID = new Property<>(SearchHistory.class, "userId");

     public static final Property<String> AD_CODE = new Property<>(SearchHistory.class, "adCode");

     public static final Property<String> AD_NAME = new Property<>(SearchHistory.class, "adName");

     public static final Property<String> CITY_CODE = new Property<>(SearchHistory.class, "cityCode");

     public static final Property<String> CITY_NAME = new Property<>(SearchHistory.class, "cityName");

     public static final Property<String> POI_ID = new Property<>(SearchHistory.class, "poiId");

     public static final Property<String> TYPE = new Property<>(SearchHistory.class, "type");

     /**
      * An IntProperty that fits the primitive int distance field.
      */
     public static final IntProperty DISTANCE = new IntProperty(SearchHistory.class, "distance");

     /**
      * A generic Property<Long> that fits the boxed time field, which can be null.
      */
     public static final Property<Long> TIME = new Property<>(SearchHistory.class, "time");

    public static final IProperty[] getAllColumns() {
        // Builds a new array on each call. The order matches the creation query and the
        // fourteen-column insert string, with id first.
        return new IProperty[] {ID, NAME, ADDRESS, LAT, LNG, USER_ID, AD_CODE, AD_NAME, CITY_CODE, CITY_NAME, POI_ID, TYPE, DISTANCE, TIME};
    }

    /**
     *  Get the {@link com.raizlabs.android.dbflow.sql.language.property.BaseProperty} specified by the <b>columnName</b>.
     * @param columnName The column name in the table.
     * @throws IllegalArgumentException if the column does not belong to this table
     */
    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
        // The name goes through quoteIfNeeded before the switch. Every case carries backticks, so a lookup
        // only succeeds for a name that ends up in that form.
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        // A String switch compares with equals, so case matters: a name such as Name does not
        // match the name case and falls to default.
        switch (columnName) {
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

            // Any name not listed above throws, for example tcpPort, which belongs to server_info.
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
