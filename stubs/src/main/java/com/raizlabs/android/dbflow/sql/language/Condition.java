// Stand-in for DBFlow 3's Condition (DBFlow is not served by Maven Central): "column = value",
// or "column IS NULL" for a null value. The value is bound, never written into the SQL.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class Condition implements SQLOperator {
    private final String columnName;
    private final Object value;

    public Condition(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }

    @Override
    public boolean appendTo(StringBuilder sql, List<String> args) {
        sql.append(QueryBuilder.quoteIfNeeded(columnName));
        if (value == null) {
            sql.append(" IS NULL");
        } else {
            sql.append(" = ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return true;
    }
}
