/*
 * Converts ride records to and from rows of the ride_history_new table, which is keyed by the time
 * column. Writes go through bindToStatement and bindToInsertStatement against the INSERT text, or
 * through bindToContentValues and bindToInsertValues as ContentValues. Reads go through
 * loadFromCursor, which fills an object made by newInstance. The table has no autoincrement
 * column, so the record's own time value is the row key, and both exists and
 * getPrimaryConditionClause look rows up by it.
 */
package com.cytavel.dalvaria.table.bike;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Maps {@link RideHistoryRecord} to the ride_history_new table.
 */
public final class RideHistoryNewAdapter extends ModelAdapter<RideHistoryRecord> {
    /**
     * Fills positions i+1 and i+2 in the column order of the INSERT text from getInsertStatementQuery and getCompiledStatementQuery: time
     * first, then data. A null data goes through bindNull rather than bindString, so the column is still bound.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RideHistoryRecord rideHistoryRecord, int i) {
        statement.bindLong(i + 1, rideHistoryRecord.getTime());
        if (rideHistoryRecord.getData() != null) {
            statement.bindString(i + 2, rideHistoryRecord.getData());
        } else {
            statement.bindNull(i + 2);
        }
    }

    /**
     * Puts the same two columns under the cursor keys from RideHistoryNewColumns. A null data goes
     * in through putNull, so the key is still present and holds an explicit NULL.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, RideHistoryRecord rideHistoryRecord) {
        contentValues.put(RideHistoryNewColumns.time.getCursorKey(), rideHistoryRecord.getTime());
        if (rideHistoryRecord.getData() != null) {
            contentValues.put(RideHistoryNewColumns.data.getCursorKey(), rideHistoryRecord.getData());
        } else {
            contentValues.putNull(RideHistoryNewColumns.data.getCursorKey());
        }
    }

    /**
     * Selects the row by time alone, matching PRIMARY KEY(`time`) in getCreationQuery. Two records with the same
     * time address the same row.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(RideHistoryRecord rideHistoryRecord) {
        com.raizlabs.android.dbflow.sql.language.ConditionGroup condition = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        condition.and(RideHistoryNewColumns.time.eq(rideHistoryRecord.getTime()));
        return condition;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, RideHistoryRecord rideHistoryRecord) {
        // getColumnIndex returns -1 when the cursor lacks the column. In that case, and also on
        // SQL NULL, time is reset to 0, so an old value already held by the record passed in is
        // not kept.
        int columnIndex = cursor.getColumnIndex("time");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            rideHistoryRecord.setTime(cursor.getLong(columnIndex));
        } else {
            rideHistoryRecord.setTime(0L);
        }
        // data follows the same rule but falls back to null instead of 0.
        int columnIndex2 = cursor.getColumnIndex("data");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            rideHistoryRecord.setData(cursor.getString(columnIndex2));
        } else {
            rideHistoryRecord.setData(null);
        }
    }

    public RideHistoryNewAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<RideHistoryRecord> getModelClass() {
        return RideHistoryRecord.class;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        return RideHistoryNewColumns.allColumns();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `ride_history_new`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // time is the only key and has no AUTOINCREMENT, so a plain INSERT whose time is already
        // in the table breaks the key constraint.
        return "CREATE TABLE IF NOT EXISTS `ride_history_new`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    /**
     * Same text as getInsertStatementQuery. The table has no autoincrement column, so time is always part of the insert.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `ride_history_new`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String str) {
        // Unknown names make RideHistoryNewColumns.columnByName throw IllegalArgumentException
        // instead of returning null.
        return RideHistoryNewColumns.columnByName(str);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, RideHistoryRecord rideHistoryRecord) {
        bindToInsertValues(contentValues, rideHistoryRecord);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, RideHistoryRecord rideHistoryRecord) {
        // With offset 0, time lands on placeholder 1 and data on 2. Nothing has to be bound ahead
        // of them.
        bindToInsertStatement(statement, rideHistoryRecord, 0);
    }

    @Override
    public final String getTableName() {
        return "`ride_history_new`";
    }

    @Override
    public final boolean exists(RideHistoryRecord rideHistoryRecord, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts the rows whose time equals the record's time. No time value is treated as unsaved
        // here, so even a time of 0 is queried.
        return new Select(Method.count()).from(RideHistoryRecord.class).where(getPrimaryConditionClause(rideHistoryRecord)).count(wrapper) > 0;
    }

    @Override
    public final RideHistoryRecord newInstance() {
        return new RideHistoryRecord();
    }
}
