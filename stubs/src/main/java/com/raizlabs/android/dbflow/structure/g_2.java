// Stand-in for DBFlow 3's ModelAdapter under its renamed (R8) name, as the adapters of the other
// build extend it: they bind through the renamed statement type (database.f_2) and check
// existence on the renamed wrapper type (database.g_2).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.f_2;

public abstract class g_2<T> extends ModelAdapter<T> {

    public g_2(DatabaseDefinition definition) {
        super((DatabaseDefinition) definition);
    }

    public abstract void h(f_2 statement, T model);

    public abstract void i(f_2 statement, T model, int start);

    public abstract boolean z(T model, com.raizlabs.android.dbflow.structure.database.g_2 wrapper);

    @Override
    public final void h(DatabaseStatement statement, T model) {
        h((f_2) statement, model);
    }

    @Override
    public final void i(DatabaseStatement statement, T model, int start) {
        i((f_2) statement, model, start);
    }

    @Override
    public final boolean z(T model, DatabaseWrapper wrapper) {
        return z(model, (com.raizlabs.android.dbflow.structure.database.g_2) wrapper);
    }
}
