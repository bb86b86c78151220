// Stand-in for DBFlow 3's ModelAdapter (DBFlow is not served by Maven Central): the generated
// mapping between a model class and its table. The tree's adapters come from builds that name
// these members differently: most override the renamed (R8) names (B, Y, c0, i, F, C, z, r, I,
// ...), two override the plain names (getModelClass, getCreationQuery, ...). Each renamed member
// falls back to its plain one, so the stand-in reads every adapter through the renamed names.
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
    public Class<T> B() {
        return getModelClass();
    }

    /** All columns, in the order of the insert query. */
    public IProperty[] M() {
        return getAllColumnProperties();
    }

    /** INSERT with every column. */
    public String X() {
        return getInsertStatementQuery();
    }

    /** CREATE TABLE IF NOT EXISTS. */
    public String Y() {
        return getCreationQuery();
    }

    /** INSERT without the auto-increment column (bound by i from position start + 1). */
    public String c0() {
        return getCompiledStatementQuery();
    }

    public BaseProperty g0(String columnName) {
        return getProperty(columnName);
    }

    /** Every column, as the values of an UPDATE. */
    public void p(ContentValues values, T model) {
        bindToContentValues(values, model);
    }

    /** The columns but the auto-increment one. */
    public void m(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    /** Binds every column of X. */
    public void h(DatabaseStatement statement, T model) {
        bindToStatement(statement, model);
    }

    /** Binds the columns of c0 from position start + 1. */
    public void i(DatabaseStatement statement, T model, int start) {
        bindToInsertStatement(statement, model, start);
    }

    public void F(Cursor cursor, T model) {
        loadFromCursor(cursor, model);
    }

    /** The condition that finds the model's row by its primary key. */
    public ConditionGroup C(T model) {
        return getPrimaryConditionClause(model);
    }

    public boolean z(T model, DatabaseWrapper wrapper) {
        return exists(model, wrapper);
    }

    /** The quoted table name. */
    public String r() {
        return getTableName();
    }

    public T I() {
        return newInstance();
    }

    /** The auto-increment column, or null for a table without one. */
    public String N() {
        return getAutoIncrementingColumnName();
    }

    public Number u(T model) {
        return getAutoIncrementingId(model);
    }

    public void v(T model, Number id) {
        updateAutoIncrement(model, id);
    }

    public Class<T> getModelClass() {
        throw missing("B/getModelClass");
    }

    public IProperty[] getAllColumnProperties() {
        throw missing("M/getAllColumnProperties");
    }

    public String getInsertStatementQuery() {
        throw missing("X/getInsertStatementQuery");
    }

    public String getCreationQuery() {
        throw missing("Y/getCreationQuery");
    }

    public String getCompiledStatementQuery() {
        throw missing("c0/getCompiledStatementQuery");
    }

    public BaseProperty getProperty(String columnName) {
        throw missing("g0/getProperty");
    }

    public void bindToContentValues(ContentValues values, T model) {
        throw missing("p/bindToContentValues");
    }

    public void bindToInsertValues(ContentValues values, T model) {
        throw missing("m/bindToInsertValues");
    }

    public void bindToStatement(DatabaseStatement statement, T model) {
        throw missing("h/bindToStatement");
    }

    public void bindToInsertStatement(DatabaseStatement statement, T model, int start) {
        throw missing("i/bindToInsertStatement");
    }

    public void loadFromCursor(Cursor cursor, T model) {
        throw missing("F/loadFromCursor");
    }

    public ConditionGroup getPrimaryConditionClause(T model) {
        throw missing("C/getPrimaryConditionClause");
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        throw missing("z/exists");
    }

    public String getTableName() {
        throw missing("r/getTableName");
    }

    public T newInstance() {
        throw missing("I/newInstance");
    }

    public String getAutoIncrementingColumnName() {
        return null;
    }

    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    private UnsupportedOperationException missing(String member) {
        return new UnsupportedOperationException(getClass().getName() + " implements neither name of " + member);
    }
}
