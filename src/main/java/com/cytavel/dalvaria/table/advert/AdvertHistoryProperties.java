/*
 * Holds the hellobi_history columns as typed DBFlow properties and maps a column name to one of
 * them for AdvertHistoryAdapter. TIME is a LongProperty matching the long field, and DATA is a
 * String property.
 */
package com.cytavel.dalvaria.table.advert;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class AdvertHistoryProperties {
    public static final LongProperty TIME = new LongProperty(AdvertHistoryRecord.class, "time");
    public static final Property<String> DATA = new Property<String>(AdvertHistoryRecord.class, "data");

    /**
     * Content-provider converter that resolves names through getProperty, so unknown names throw
     * here too.
     */
    public static final BaseContentProvider.PropertyConverter FACTORY = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String string) {
            return AdvertHistoryProperties.getProperty(string);
        }
    };

    public static final IProperty[] getAllColumnProperties() {
        // Builds a new array on each call, ordered time then data like the table definition and
        // the insert SQL.
        return new IProperty[]{TIME, DATA};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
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
