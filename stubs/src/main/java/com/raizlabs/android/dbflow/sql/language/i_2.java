// Stand-in for DBFlow 3's Delete under its renamed (R8) name: i(table) starts a DELETE FROM the
// model's table; the static y(table) and n(table) delete all of a table's rows.
package com.raizlabs.android.dbflow.sql.language;

public class i_2 {

    public <T> Where<T> i(Class<T> table) {
        return new Where<>(table, null);
    }

    public static void y(Class<?> table) {
        new i_2().i(table).execute();
    }

    public static void n(Class<?> table) {
        new i_2().i(table).execute();
    }
}
