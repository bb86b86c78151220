// Stand-in for DBFlow 3's BaseProperty (DBFlow is not served by Maven Central): a column of a
// model's table. getCursorKey gives the column name.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public abstract class BaseProperty implements IProperty {
    private final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getCursorKey() {
        return columnName;
    }

    protected Condition equalTo(Object value) {
        return new Condition(columnName, value);
    }
}
