// Stand-in for DBFlow 3's Property<T> (DBFlow is not served by Maven Central): a typed column;
// eq and is both give the condition "column = value".
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty {
    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        return equalTo(value);
    }

    public Condition is(T value) {
        return equalTo(value);
    }
}
