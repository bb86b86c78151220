/*
 * Builds the head of an UPDATE statement for model class b. j() emits "UPDATE", then "OR" and the
 * conflict action's name when one is set, then the text of FlowManager.n(b). C, D, M, n and y each
 * set a fixed action through i and return this; X passes this to a new w_2 that adds the SET part
 * and the given conditions.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;

public class z_2<TModel extends com.raizlabs.android.dbflow.structure.f_2>
        implements com.raizlabs.android.dbflow.sql.c_2 {
    private final Class<TModel>      b;
    /**
     * Defaults to NONE, so no OR clause appears unless a setter runs.
     */
    private       ConflictAction a = ConflictAction.NONE;

    public z_2(Class<TModel> modelClass) {
        this.b = modelClass;
    }

    @Override
    public String j() {
        com.raizlabs.android.dbflow.sql.d_2 queryBuilder = new com.raizlabs.android.dbflow.sql.d_2<>("UPDATE ");

        // Both null and NONE skip the OR part; after D() the text gains "OR" followed by
        // "REPLACE".
        if (a != null && !a.equals(ConflictAction.NONE)) {
            queryBuilder.i("OR")
                    .M0(a.name());
        }
        queryBuilder.i(FlowManager.n(b))
                .L0();

        return queryBuilder.j();
    }

    public z_2 C() {
        return i(ConflictAction.IGNORE);
    }

    public z_2 D() {
        return i(ConflictAction.REPLACE);
    }

    public z_2 M() {
        return i(ConflictAction.ROLLBACK);
    }

    public w_2<TModel> X(t_2... conditions) {
        return new w_2<>(this, b).j0(conditions);
    }

    public z_2 i(ConflictAction conflictAction) {
        this.a = conflictAction;
        return this;
    }

    public z_2 n() {
        return i(ConflictAction.ABORT);
    }

    public z_2 y() {
        return i(ConflictAction.FAIL);
    }

}
