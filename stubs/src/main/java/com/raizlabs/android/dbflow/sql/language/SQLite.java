// Stand-in for DBFlow 3's SQLite entry class: select (all or the given columns) and delete.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... columns) {
        return new Select(columns);
    }

    public static Delete delete() {
        return new Delete();
    }
}
