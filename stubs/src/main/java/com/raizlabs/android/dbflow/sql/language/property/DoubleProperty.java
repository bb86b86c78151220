// Stand-in for DBFlow 3's DoubleProperty: the tree only declares such columns.
package com.raizlabs.android.dbflow.sql.language.property;

public class DoubleProperty extends BaseProperty {
    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
