// Stand-in for DBFlow 3's LongProperty (DBFlow is not served by Maven Central); eq gives the
// condition "column = value".
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class LongProperty extends BaseProperty {
    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(long value) {
        return equalTo(value);
    }
}
