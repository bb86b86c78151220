// Stand-in for DBFlow 3's Property<T> (DBFlow is not served by Maven Central): a typed column;
// eq and its renamed (R8) forms E and J0 give the condition "column = value".
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends a_2 {
    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        return is(value);
    }

    public Condition E(T value) {
        return is(value);
    }

    public Condition J0(T value) {
        return is(value);
    }
}
