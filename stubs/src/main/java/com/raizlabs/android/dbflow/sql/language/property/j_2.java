// Stand-in for DBFlow 3's Property<T> under its renamed (R8) name.
package com.raizlabs.android.dbflow.sql.language.property;

public class j_2<T> extends Property<T> {
    public j_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
