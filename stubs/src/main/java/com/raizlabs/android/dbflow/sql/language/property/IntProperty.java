// Stand-in for DBFlow 3's IntProperty (DBFlow is not served by Maven Central); eq and its renamed
// (R8) form i0 give the condition "column = value".
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends a_2 {
    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(int value) {
        return is(value);
    }

    public Condition i0(int value) {
        return is(value);
    }
}
