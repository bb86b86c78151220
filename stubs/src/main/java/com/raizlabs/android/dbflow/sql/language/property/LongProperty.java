// Stand-in for DBFlow 3's LongProperty (DBFlow is not served by Maven Central); eq and its renamed
// (R8) form i0 give the condition "column = value".
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class LongProperty extends a_2 {
    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(long value) {
        return is(value);
    }

    public Condition i0(long value) {
        return is(value);
    }
}
