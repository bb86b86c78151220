// Stand-in for DBFlow 3's LongProperty under its renamed (R8) name.
package com.raizlabs.android.dbflow.sql.language.property;

public class i_2 extends LongProperty {
    public i_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
