// Stand-in for DBFlow 3's ConditionGroup (DBFlow is not served by Maven Central): conditions
// joined with AND; clause() and and() are the names the tree uses besides X0 and U0.
package com.raizlabs.android.dbflow.sql.language;

public class ConditionGroup extends g_2 {

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public static ConditionGroup X0() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLOperator condition) {
        U0(condition);
        return this;
    }
}
