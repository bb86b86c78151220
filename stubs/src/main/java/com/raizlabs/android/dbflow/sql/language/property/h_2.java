// Stand-in for DBFlow 3's IntProperty under its renamed (R8) name.
package com.raizlabs.android.dbflow.sql.language.property;

public class h_2 extends IntProperty {
    public h_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
