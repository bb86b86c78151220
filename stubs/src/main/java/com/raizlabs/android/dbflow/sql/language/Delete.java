// Stand-in for DBFlow 3's Delete: from(table) starts a DELETE FROM the model's table; the static
// table(table) and tables(table) delete all of a table's rows.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, null);
    }

    public static void table(Class<?> table) {
        new Delete().from(table).execute();
    }

    public static void tables(Class<?> table) {
        new Delete().from(table).execute();
    }
}
