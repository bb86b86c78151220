/*
 * Maps MiscRecord onto the misc table for DBFlow. Statement binding goes through
 * bindToInsertStatement with start 0, and content-value binding goes through bindToInsertValues,
 * so both must keep the column order envTag then enc used by the insert and creation SQL. Column
 * lookup and the full property list come from MiscRecordProperties, while loadFromCursor reads
 * columns by name rather than by position. exists counts rows matching the envTag condition that
 * getPrimaryConditionClause builds.
 */
package com.cytavel.dalvaria.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class MiscRecordAdapter extends ModelAdapter<MiscRecord> {
    @Override
    public final Class<MiscRecord> getModelClass() {
        return MiscRecord.class;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        return MiscRecordProperties.getAllColumnProperties();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `misc`(`envTag`,`enc`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // envTag is the table's key, so saving two records with the same envTag targets one row;
        // enc is stored as INTEGER to match the int field.
        return "CREATE TABLE IF NOT EXISTS `misc`(`envTag` TEXT,`enc` INTEGER, PRIMARY KEY(`envTag`));";
    }

    /**
     * Same text as getInsertStatementQuery. envTag is a supplied key, not autoincrement, so both inserts list every
     * column.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `misc`(`envTag`,`enc`) VALUES (?,?)";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
        return MiscRecordProperties.getProperty(columnName);
    }

    /**
     * envTag goes to slot start+1 and enc to start+2; bindToStatement passes start 0, so they fill the two
     * placeholders in order.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, MiscRecord miscRecord, int start) {
        if (miscRecord.getEnvTag() != null) {
            statement.bindString(start + 1, miscRecord.getEnvTag());
        } else {
            // A null envTag is bound as SQL NULL rather than skipped, so enc keeps its slot at
            // start+2.
            statement.bindNull(start + 1);
        }
        statement.bindLong(start + 2, miscRecord.getEnc());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, MiscRecord miscRecord) {
        // With no autoincrement column to add, the full content values are the same as the insert
        // values.
        this.bindToInsertValues(contentValues, miscRecord);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, MiscRecord miscRecord) {
        if (miscRecord.getEnvTag() != null) {
            contentValues.put(MiscRecordProperties.ENV_TAG.getCursorKey(), miscRecord.getEnvTag());
        } else {
            contentValues.putNull(MiscRecordProperties.ENV_TAG.getCursorKey());
        }
        // enc is a primitive int and is always written; an unset field goes out as 0.
        contentValues.put(MiscRecordProperties.ENC.getCursorKey(), miscRecord.getEnc());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, MiscRecord miscRecord) {
        this.bindToInsertStatement(statement, miscRecord, 0);
    }

    /**
     * True only when the query built from getPrimaryConditionClause's clause returns more than zero.
     */
    @Override
    public final boolean exists(MiscRecord miscRecord, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return new Select(Method.count()).from(MiscRecord.class).where(this.getPrimaryConditionClause(miscRecord)).count(wrapper) > 0L;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(MiscRecord miscRecord) {
        com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        clause.and(MiscRecordProperties.ENV_TAG.eq(miscRecord.getEnvTag()));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, MiscRecord miscRecord) {
        int envTagIndex = cursor.getColumnIndex("envTag");
        // A column missing from the cursor (index -1) and a NULL value both leave envTag null.
        if (envTagIndex == -1 || cursor.isNull(envTagIndex)) {
            miscRecord.setEnvTag(null);
        } else {
            miscRecord.setEnvTag(cursor.getString(envTagIndex));
        }
        int encIndex = cursor.getColumnIndex("enc");
        if (encIndex == -1 || cursor.isNull(encIndex)) {
            // The same fallback applies to enc: a missing or NULL column reads as 0, which cannot
            // be told apart from a stored 0.
            miscRecord.setEnc(0);
        } else {
            miscRecord.setEnc(cursor.getInt(encIndex));
        }
    }

    @Override
    public final String getTableName() {
        // Returned with backticks for use in SQL, unlike the bare TABLE_NAME constant on
        // MiscRecord.
        return "`misc`";
    }

    @Override
    public final MiscRecord newInstance() {
        return new MiscRecord();
    }

    public MiscRecordAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        // Only the database definition is passed to ModelAdapter.
        super(definition);
    }
}
