// Stand-in for DBFlow 3's BaseProperty under its renamed (R8) name; the typed columns extend it.
package com.raizlabs.android.dbflow.sql.language.property;

public abstract class a_2 extends BaseProperty {
    protected a_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
