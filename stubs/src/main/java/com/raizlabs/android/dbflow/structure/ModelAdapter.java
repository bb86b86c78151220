// Stand-in for DBFlow 3's ModelAdapter (DBFlow is not served by Maven Central): the generated
// mapping between a model class and its table, which the tree's adapters override.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition definition;

    public ModelAdapter(DatabaseDefinition definition) {
        this.definition = definition;
    }

    public DatabaseDefinition getDatabase() {
        return definition;
    }

    /** The model class. */
    public Class<T> getModelClass() {
        throw missing("getModelClass");
    }

    /** All columns, in the order of the insert query. */
    public IProperty[] getAllColumnProperties() {
        throw missing("getAllColumnProperties");
    }

    /** INSERT with every column. */
    public String getInsertStatementQuery() {
        throw missing("getInsertStatementQuery");
    }

    /** CREATE TABLE IF NOT EXISTS. */
    public String getCreationQuery() {
        throw missing("getCreationQuery");
    }

    /**
     * INSERT without the auto-increment column (bound by bindToInsertStatement from position
     * start + 1).
     */
    public String getCompiledStatementQuery() {
        throw missing("getCompiledStatementQuery");
    }

    public BaseProperty getProperty(String columnName) {
        throw missing("getProperty");
    }

    /** Every column, as the values of an UPDATE. */
    public void bindToContentValues(ContentValues values, T model) {
        throw missing("bindToContentValues");
    }

    /** The columns but the auto-increment one. */
    public void bindToInsertValues(ContentValues values, T model) {
        throw missing("bindToInsertValues");
    }

    /** Binds every column of getInsertStatementQuery. */
    public void bindToStatement(DatabaseStatement statement, T model) {
        throw missing("bindToStatement");
    }

    /** Binds the columns of getCompiledStatementQuery from position start + 1. */
    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        throw missing("bindToInsertStatement");
    }

    public void loadFromCursor(Cursor cursor, T model) {
        throw missing("loadFromCursor");
    }

    /** The condition that finds the model's row by its primary key. */
    public ConditionGroup getPrimaryConditionClause(T model) {
        throw missing("getPrimaryConditionClause");
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        throw missing("exists");
    }

    /** The quoted table name. */
    public String getTableName() {
        throw missing("getTableName");
    }

    public T newInstance() {
        throw missing("newInstance");
    }

    /** The auto-increment column, or null for a table without one. */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    private UnsupportedOperationException missing(String member) {
        return new UnsupportedOperationException(getClass().getName() + " does not implement " + member);
    }
}
