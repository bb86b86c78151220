// Stand-in for DBFlow 3's DoubleProperty under its renamed (R8) name: the tree only declares
// such columns.
package com.raizlabs.android.dbflow.sql.language.property;

public class d_2 extends a_2 {
    public d_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
