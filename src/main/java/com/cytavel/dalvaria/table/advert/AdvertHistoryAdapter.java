/*
 * Maps AdvertHistoryRecord, a TimedRecord, onto the hellobi_history table for DBFlow. Statement
 * binding goes through bindToInsertStatement with start 0, and content values go through
 * bindToInsertValues, both in the column order time then data. time is the primary key and is
 * supplied by the caller rather than generated; getPrimaryConditionClause matches on it for
 * exists. loadFromCursor reads columns by name and falls back to 0 or null.
 */
package com.cytavel.dalvaria.table.advert;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class AdvertHistoryAdapter extends ModelAdapter<AdvertHistoryRecord> {

    @Override
    public final String getCreationQuery() {
        // time is the key, so two records with the same time value map to one row.
        return "CREATE TABLE IF NOT EXISTS `hellobi_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public final Class<AdvertHistoryRecord> getModelClass() {
        return AdvertHistoryRecord.class;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        // Returns TIME then DATA, the same order as the SQL column lists.
        return AdvertHistoryProperties.getAllColumnProperties();
    }


    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to the insert query because time is a supplied key, not autoincrement, so
        // every column is listed.
        return "INSERT INTO `hellobi_history`(`time`,`data`) VALUES (?,?)";
    }


    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
        return AdvertHistoryProperties.getProperty(columnName);
    }

    /**
     * time goes to slot start+1 and data to start+2. With start 0 from bindToStatement, these are slots 1 and 2,
     * in the same order as the placeholders in getInsertStatementQuery and getCompiledStatementQuery.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AdvertHistoryRecord advertHistoryRecord, int start) {
        // time is a primitive long and always bound. A time of 0 is written as 0, and loadFromCursor also reads
        // a missing or NULL time back as 0.
        statement.bindLong(start + 1, advertHistoryRecord.getTime());
        if (advertHistoryRecord.getData() != null) {
            statement.bindString(start + 2, advertHistoryRecord.getData());
        } else {
            statement.bindNull(start + 2);
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, AdvertHistoryRecord advertHistoryRecord) {
        // With no autoincrement column, the content values equal the insert values.
        this.bindToInsertValues(contentValues, advertHistoryRecord);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, AdvertHistoryRecord advertHistoryRecord) {
        contentValues.put(AdvertHistoryProperties.TIME.getCursorKey(), advertHistoryRecord.getTime());
        if (advertHistoryRecord.getData() != null) {
            contentValues.put(AdvertHistoryProperties.DATA.getCursorKey(), advertHistoryRecord.getData());
        } else {
            // A null data is stored as an explicit NULL, so its key is still present in the
            // content values.
            contentValues.putNull(AdvertHistoryProperties.DATA.getCursorKey());
        }
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, AdvertHistoryRecord advertHistoryRecord) {
        this.bindToInsertStatement(statement, advertHistoryRecord, 0);
    }

    @Override
    public final boolean exists(AdvertHistoryRecord advertHistoryRecord, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Always runs the count query; a record with time 0 is looked up as time = 0 rather than
        // being treated as unsaved.
        return new Select(Method.count()).from(AdvertHistoryRecord.class).where(this.getPrimaryConditionClause(advertHistoryRecord)).count(wrapper) > 0L;
    }

    /**
     * The match uses the primary key time alone, so data plays no part in the existence check in
     * exists.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(AdvertHistoryRecord advertHistoryRecord) {
        com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        // TIME.eq takes the primitive time, so a record with time 1500 builds the condition time =
        // 1500.
        clause.and(AdvertHistoryProperties.TIME.eq(advertHistoryRecord.getTime()));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, AdvertHistoryRecord advertHistoryRecord) {
        int timeIndex = cursor.getColumnIndex("time");
        if (timeIndex == -1 || cursor.isNull(timeIndex)) {
            advertHistoryRecord.setTime(0L);
        } else {
            advertHistoryRecord.setTime(cursor.getLong(timeIndex));
        }
        int dataIndex = cursor.getColumnIndex("data");
        if (dataIndex == -1 || cursor.isNull(dataIndex)) {
            // A missing data column or a NULL value leaves data null.
            advertHistoryRecord.setData(null);
        } else {
            advertHistoryRecord.setData(cursor.getString(dataIndex));
        }
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted for SQL, while TABLE_NAME on AdvertHistoryRecord is bare.
        return "`hellobi_history`";
    }

    @Override
    public final AdvertHistoryRecord newInstance() {
        // Returns an empty record, which loadFromCursor then fills.
        return new AdvertHistoryRecord();
    }

    public AdvertHistoryAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        // Only the database definition is passed to ModelAdapter.
        super(definition);
    }
}
