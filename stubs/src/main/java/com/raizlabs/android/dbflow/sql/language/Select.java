// Stand-in for DBFlow 3's Select (DBFlow is not served by Maven Central): SELECT * or the given
// columns, or a COUNT(*) select; from names the model's table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    final IProperty[] columns;

    public Select() {
        this.columns = new IProperty[0];
    }

    public Select(Method count) {
        this.columns = new IProperty[0];
    }

    Select(IProperty... columns) {
        this.columns = columns;
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, columns);
    }
}
