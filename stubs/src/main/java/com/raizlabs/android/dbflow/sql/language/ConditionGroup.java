// Stand-in for DBFlow 3's ConditionGroup (DBFlow is not served by Maven Central): conditions
// joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public boolean appendTo(StringBuilder sql, List<String> args) {
        boolean any = false;
        for (SQLOperator condition : conditions) {
            int mark = sql.length();
            sql.append(any ? " AND " : "(");
            if (condition.appendTo(sql, args)) {
                any = true;
            } else {
                sql.setLength(mark);
            }
        }
        if (any) {
            sql.append(")");
        }
        return any;
    }
}
