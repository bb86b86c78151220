// Stand-in for DBFlow 3's From and Where (DBFlow is not served by Maven Central), one class here,
// with the members the tree calls: where and and add a condition (AND), orderBy orders by a
// column, limit limits, offset skips rows, querySingle reads the first row, queryList all rows,
// count counts the rows, execute deletes the rows (after Delete's from). Queries run on the
// database of the model's table, with the condition values bound.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final Class<T> table;
    private final IProperty[] columns;
    private final ConditionGroup conditions = new ConditionGroup();
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    Where(Class<T> table, IProperty[] columns) {
        this.table = table;
        this.columns = columns;
    }

    public Where<T> where(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> and(SQLOperator condition) {
        return where(condition);
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        orderBy = QueryBuilder.quoteIfNeeded(column.getCursorKey()) + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        try (Cursor cursor = database().rawQuery(query(select(adapter), args), args.toArray(new String[0]))) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        }
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<String> args = new ArrayList<>();
        List<T> models = new ArrayList<>();
        try (Cursor cursor = database().rawQuery(query(select(adapter), args), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Counts the matching rows. The database is the one of the model's table (one connection per
     * database), which is the one the wrapper stands for.
     */
    public long count(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = query("SELECT COUNT(*) FROM " + FlowManager.getModelAdapter(table).getTableName(), args);
        try (Cursor cursor = database().rawQuery(sql, args.toArray(new String[0]))) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        database().execSQL(query("DELETE FROM " + FlowManager.getModelAdapter(table).getTableName(), args), args.toArray());
    }

    private String select(ModelAdapter<T> adapter) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int index = 0; index < columns.length; index++) {
                sql.append(index == 0 ? "" : ",").append(QueryBuilder.quoteIfNeeded(columns[index].getCursorKey()));
            }
        }
        return sql.append(" FROM ").append(adapter.getTableName()).toString();
    }

    private String query(String head, List<String> args) {
        StringBuilder sql = new StringBuilder(head);
        int mark = sql.length();
        sql.append(" WHERE ");
        if (!conditions.appendTo(sql, args)) {
            sql.setLength(mark);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private SQLiteDatabase database() {
        return FlowManager.getModelAdapter(table).getDatabase().getWritableDatabase().getDatabase();
    }
}
