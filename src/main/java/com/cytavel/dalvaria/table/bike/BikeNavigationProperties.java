/*
 * Declares the ten bike_navigation_history columns as typed DBFlow properties and resolves a
 * column name to one of them. BikeNavigationAdapter uses ID for its key condition and the others
 * as content-value keys, and it delegates getProperty and getAllColumnProperties here. FACTORY
 * offers the same lookup to content-provider code.
 */
package com.cytavel.dalvaria.table.bike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BikeNavigationProperties {
    /**
     * A LongProperty, to match the long id field and the INTEGER autoincrement column.
     */
    public static final LongProperty ID = new LongProperty(BikeNavigationRecord.class, "id");
    public static final Property<String> ADDRESS = new Property<String>(BikeNavigationRecord.class, "address");
    public static final Property<String> NAME = new Property<String>(BikeNavigationRecord.class, "name");
    public static final Property<String> ADCODE = new Property<String>(BikeNavigationRecord.class, "adcode");
    public static final Property<String> DISTRICT = new Property<String>(BikeNavigationRecord.class, "district");
    /**
     * The column name is poiID, matching the creation SQL, not the field spelling poiId.
     */
    public static final Property<String> POI_ID = new Property<String>(BikeNavigationRecord.class, "poiID");
    public static final Property<String> TYPE_CODE = new Property<String>(BikeNavigationRecord.class, "typeCode");
    /**
     * DoubleProperty for lat and lng, matching the double fields and the REAL columns.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.DoubleProperty LAT = new com.raizlabs.android.dbflow.sql.language.property.DoubleProperty(BikeNavigationRecord.class, "lat");
    public static final com.raizlabs.android.dbflow.sql.language.property.DoubleProperty LNG = new com.raizlabs.android.dbflow.sql.language.property.DoubleProperty(BikeNavigationRecord.class, "lng");
    /**
     * Written with the diamond form; its type is still Property<String>.
     */
    public static final Property<String> UUID = new Property<>(BikeNavigationRecord.class, "uuid");

    /**
     * Resolves through getProperty, so unknown names throw IllegalArgumentException here too.
     */
    public static final BaseContentProvider.PropertyConverter FACTORY = new BaseContentProvider.PropertyConverter() {
        @Override
        public com.raizlabs.android.dbflow.sql.language.property.IProperty fromName(String string) {
            return BikeNavigationProperties.getProperty(string);
        }
    };

    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        // Builds a new array on each call, in the creation-SQL column order with ID first.
        return new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{ID, ADDRESS, NAME, ADCODE, DISTRICT, POI_ID, TYPE_CODE, LAT, LNG, UUID};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
        // Every case is backtick-quoted. A name whose quoteIfNeeded result matches none of them, for example
        // another table's column, throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return ID;
            case "`address`":
                return ADDRESS;
            case "`name`":
                return NAME;
            case "`adcode`":
                return ADCODE;
            case "`district`":
                return DISTRICT;
            // String switch cases are case-sensitive, so the name must be spelled poiID; a
            // spelling such as poiId does not match this case.
            case "`poiID`":
                return POI_ID;
            case "`typeCode`":
                return TYPE_CODE;
            case "`lat`":
                return LAT;
            case "`lng`":
                return LNG;
            case "`uuid`":
                return UUID;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
