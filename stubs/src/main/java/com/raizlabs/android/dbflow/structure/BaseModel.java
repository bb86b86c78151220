// Stand-in for DBFlow 3's BaseModel (DBFlow is not served by Maven Central), with the members the
// tree calls: save (update the row found by the primary key, or insert one), exists, update, async
// (here it runs at once on the calling thread).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;

import java.util.ArrayList;
import java.util.List;

public class BaseModel {

    /** Save: update the existing row, else insert a new one. */
    public boolean save() {
        return exists() ? update() : insert();
    }

    /** Whether the model's row exists. */
    public boolean exists() {
        ModelAdapter<BaseModel> adapter = adapter();
        return adapter.exists(this, adapter.getDatabase().getWritableDatabase());
    }

    /** Update the row found by the primary key; false when there is none. */
    public boolean update() {
        ModelAdapter<BaseModel> adapter = adapter();
        ContentValues values = new ContentValues();
        adapter.bindToContentValues(values, this);
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        adapter.getPrimaryConditionClause(this).appendTo(where, args);
        SQLiteDatabase database = adapter.getDatabase().getWritableDatabase().getDatabase();
        return database.update(adapter.getTableName(), values, where.length() == 0 ? null : where.toString(), args.toArray(new String[0])) > 0;
    }

    public AsyncModel async() {
        return new AsyncModel(this);
    }

    private boolean insert() {
        ModelAdapter<BaseModel> adapter = adapter();
        AndroidDatabase.Statement statement = adapter.getDatabase().getWritableDatabase().compileStatement(adapter.getCompiledStatementQuery());
        try {
            adapter.bindToInsertStatement(statement, this, 0);
            long id = statement.executeInsert();
            if (id != -1 && adapter.getAutoIncrementingColumnName() != null) {
                adapter.updateAutoIncrement(this, id);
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
        public void save() {
            model.save();
        }
    }
}
