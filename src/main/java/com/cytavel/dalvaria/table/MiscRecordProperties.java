package com.cytavel.dalvaria.table;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.h_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Column properties for misc. The order of getAllColumnProperties matches the column order in
 * MiscRecordAdapter.
 */
public final class MiscRecordProperties {
    public static final j_2<String> ENV_TAG = new j_2<String>(MiscRecord.class, "envTag");
    public static final h_2 ENC = new h_2(MiscRecord.class, "enc");

    public static final BaseContentProvider.b_2 FACTORY = new BaseContentProvider.b_2() {
        @Override
        public f_2 a(String string) {
            return MiscRecordProperties.getProperty(string);
        }
    };

    public static final f_2[] getAllColumnProperties() {
        return new f_2[]{ENV_TAG, ENC};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.a_2 getProperty(String columnName) {
        // Cases are backtick-quoted names. Any name whose quoteIfNeeded result matches none, including a
        // column of another table, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`envTag`":
                return ENV_TAG;
            case "`enc`":
                return ENC;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
}
