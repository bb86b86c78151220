// Stand-in for DBFlow 3's BaseModel (DBFlow is not served by Maven Central), with the members the
// tree calls under their renamed (R8) names: b = save (update the row found by the primary key, or
// insert one), q = exists, M = update, P = async (here it runs at once on the calling thread).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseModel {

    /** Save: update the existing row, else insert a new one. */
    public boolean b() {
        return q() ? M() : insert();
    }

    /** Whether the model's row exists. */
    public boolean q() {
        ModelAdapter<BaseModel> adapter = adapter();
        return adapter.z(this, adapter.getDatabase().getWritableDatabase());
    }

    /** Update the row found by the primary key; false when there is none. */
    public boolean M() {
        ModelAdapter<BaseModel> adapter = adapter();
        ContentValues values = new ContentValues();
        adapter.p(values, this);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        adapter.C(this).appendTo(where, args);
        SQLiteDatabase database = adapter.getDatabase().getWritableDatabase().getDatabase();
        return database.update(adapter.r(), values, where.length() == 0 ? null : where.toString(), args.toArray(new String[0])) > 0;
    }

    public AsyncModel P() {
        return new AsyncModel(this);
    }

    private boolean insert() {
        ModelAdapter<BaseModel> adapter = adapter();
        AndroidDatabase.Statement statement = adapter.getDatabase().getWritableDatabase().compileStatement(adapter.c0());
        try {
            adapter.i(statement, this, 0);
            long id = statement.executeInsert();
            if (id != -1 && adapter.N() != null) {
                adapter.v(this, id);
            }
            return id != -1;
        } finally {
            statement.close();
        }
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    public static final class AsyncModel {
        private final BaseModel model;

        AsyncModel(BaseModel model) {
            this.model = model;
        }

        /** Save. */
        public void b() {
            model.b();
        }
    }
}
