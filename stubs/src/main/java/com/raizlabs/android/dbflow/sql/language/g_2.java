// Stand-in for DBFlow 3's ConditionGroup under its renamed (R8) names (X0 = clause, U0 = and):
// conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class g_2 implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static g_2 X0() {
        return new g_2();
    }

    public g_2 U0(SQLOperator condition) {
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
