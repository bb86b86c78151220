package com.cytavel.dalvaria.table.bike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * One property per column of bike_navigation_history. getAllColumnProperties keeps the order of
 * the create and insert statements, with id first.
 */
public final class BikeNavigationProperties {
    public static final i_2 ID = new i_2(BikeNavigationRecord.class, "id");
    public static final j_2<String> ADDRESS = new j_2<String>(BikeNavigationRecord.class, "address");
    public static final j_2<String> NAME = new j_2<String>(BikeNavigationRecord.class, "name");
    public static final j_2<String> ADCODE = new j_2<String>(BikeNavigationRecord.class, "adcode");
    public static final j_2<String> DISTRICT = new j_2<String>(BikeNavigationRecord.class, "district");
    /**
     * The column name is poiID. The switch in getProperty compares strings exactly, so the case of
     * its `poiID` entry must stay the same.
     */
    public static final j_2<String> POI_ID = new j_2<String>(BikeNavigationRecord.class, "poiID");
    public static final j_2<String> TYPE_CODE = new j_2<String>(BikeNavigationRecord.class, "typeCode");
    public static final com.raizlabs.android.dbflow.sql.language.property.d_2 LAT = new com.raizlabs.android.dbflow.sql.language.property.d_2(BikeNavigationRecord.class, "lat");
    public static final com.raizlabs.android.dbflow.sql.language.property.d_2 LNG = new com.raizlabs.android.dbflow.sql.language.property.d_2(BikeNavigationRecord.class, "lng");
    public static final j_2<String> UUID = new j_2<>(BikeNavigationRecord.class, "uuid");

    /**
     * Delegates to getProperty, so unknown names throw the same exception here.
     */
    public static final BaseContentProvider.b_2 FACTORY = new BaseContentProvider.b_2() {
        @Override
        public com.raizlabs.android.dbflow.sql.language.property.f_2 a(String string) {
            return BikeNavigationProperties.getProperty(string);
        }
    };

    public static final com.raizlabs.android.dbflow.sql.language.property.f_2[] getAllColumnProperties() {
        return new com.raizlabs.android.dbflow.sql.language.property.f_2[]{ID, ADDRESS, NAME, ADCODE, DISTRICT, POI_ID, TYPE_CODE, LAT, LNG, UUID};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.a_2 getProperty(String columnName) {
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
