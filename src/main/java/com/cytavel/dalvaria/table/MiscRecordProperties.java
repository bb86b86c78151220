/*
 * Lists the misc table's columns as typed DBFlow properties and resolves a column name to one of
 * them; MiscRecordAdapter delegates getProperty and getAllColumnProperties here.
 */
package com.cytavel.dalvaria.table;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class MiscRecordProperties {
    /**
     * ENV_TAG is a plain String property and ENC is an IntProperty, matching the field types.
     */
    public static final Property<String> ENV_TAG = new Property<String>(MiscRecord.class, "envTag");
    public static final IntProperty ENC = new IntProperty(MiscRecord.class, "enc");

    /**
     * Converter for content-provider use that resolves names through getProperty, so an unknown
     * name throws here as well.
     */
    public static final BaseContentProvider.PropertyConverter FACTORY = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String string) {
            return MiscRecordProperties.getProperty(string);
        }
    };

    public static final IProperty[] getAllColumnProperties() {
        // Builds a fresh array on each call, in the same order as the table's columns: envTag,
        // then enc.
        return new IProperty[]{ENV_TAG, ENC};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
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
