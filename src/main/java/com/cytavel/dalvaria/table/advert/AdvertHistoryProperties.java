package com.cytavel.dalvaria.table.advert;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.i_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties for hellobi_history. getAllColumnProperties keeps the insert order: time, then
 * data.
 */
public final class AdvertHistoryProperties {
    public static final i_2 TIME = new i_2(AdvertHistoryRecord.class, "time");
    public static final j_2<String> DATA = new j_2<String>(AdvertHistoryRecord.class, "data");

    public static final BaseContentProvider.b_2 FACTORY = new BaseContentProvider.b_2() {
        @Override
        public f_2 a(String string) {
            return AdvertHistoryProperties.getProperty(string);
        }
    };

    public static final f_2[] getAllColumnProperties() {
        return new f_2[]{TIME, DATA};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.a_2 getProperty(String columnName) {
        // Cases are backtick-quoted names. A name whose quoteIfNeeded result matches neither throws
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`time`":
                return TIME;
            case "`data`":
                return DATA;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
