/*
 * Maps RedPacketHistory objects to and from the `redpacket_history` table through DBFlow's
 * ModelAdapter contract. Writes go through bindToInsertStatement or bindToInsertValues. The
 * non-insert variants reuse both unchanged because the table has no auto-increment column and
 * `time` is always supplied by the caller. Reads rebuild objects in loadFromCursor, and row
 * identity rests on `time` alone. Column keys and property lookups come from
 * RedPacketHistoryColumns.
 */
package com.cytavel.dalvaria.table.user;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class RedPacketHistoryAdapter extends ModelAdapter<RedPacketHistory> {
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, RedPacketHistory redPacketHistory, int i) {
        // Statement parameters are 1-based and i is an offset for earlier bound values. With i =
        // 0, time fills ?1 and data fills ?2, matching the column order of
        // getInsertStatementQuery.
        statement.bindLong(i + 1, redPacketHistory.getTime());
        // A null data value is bound as SQL NULL instead of being handed to bindString.
        if (redPacketHistory.getData() != null) {
            statement.bindString(i + 2, redPacketHistory.getData());
        } else {
            statement.bindNull(i + 2);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, RedPacketHistory redPacketHistory) {
        contentValues.put(RedPacketHistoryColumns.time.getCursorKey(), redPacketHistory.getTime());
        if (redPacketHistory.getData() != null) {
            contentValues.put(RedPacketHistoryColumns.data.getCursorKey(), redPacketHistory.getData());
        } else {
            contentValues.putNull(RedPacketHistoryColumns.data.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, RedPacketHistory RedPacketHistory) {
        // Update and save values are the same as insert values, since time is both the key and a
        // normal column.
        bindToInsertValues(contentValues, RedPacketHistory);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, RedPacketHistory RedPacketHistory) {
        // Offset 0 is used because the update statement has the same two placeholders as the
        // insert.
        bindToInsertStatement(statement, RedPacketHistory, 0);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(RedPacketHistory redPacketHistory) {
        ConditionGroup conditionGroup = ConditionGroup.clause();
        // time is the only primary key column, so two histories with the same time value refer to
        // the same row.
        conditionGroup.and(RedPacketHistoryColumns.time.eq(redPacketHistory.getTime()));
        return conditionGroup;
    }

    @Override
    public final boolean exists(RedPacketHistory redPacketHistory, DatabaseWrapper wrapper) {
        // Runs SELECT COUNT(*) with the time condition and reports true when at least one row
        // matches.
        return new Select(Method.count()).from(RedPacketHistory.class).where(getPrimaryConditionClause(redPacketHistory)).count(wrapper) > 0;
    }

    @Override
    public final Class<RedPacketHistory> getModelClass() {
        return RedPacketHistory.class;
    }

    @Override
    public final String getTableName() {
        return "`redpacket_history`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return RedPacketHistoryColumns.getAllColumnProperties();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The query is identical to the insert query, so both bind paths stay valid with the same
        // positions.
        return "INSERT INTO `redpacket_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final BaseProperty getProperty(String str) {
        return RedPacketHistoryColumns.getProperty(str);
    }

    @Override
    public final RedPacketHistory newInstance() {
        return new RedPacketHistory();
    }

    public RedPacketHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // `time` is a plain INTEGER PRIMARY KEY with no AUTOINCREMENT, so an INSERT reusing an
        // existing time violates the key.
        return "CREATE TABLE IF NOT EXISTS `redpacket_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, RedPacketHistory redPacketHistory) {
        // A column that is missing from the cursor (-1) or NULL falls back to 0 for time and null
        // for data, so partial projections still load.
        int columnIndex = cursor.getColumnIndex("time");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            redPacketHistory.setTime(0);
        } else {
            redPacketHistory.setTime(cursor.getLong(columnIndex));
        }
        int columnIndex2 = cursor.getColumnIndex("data");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            redPacketHistory.setData(null);
        } else {
            redPacketHistory.setData(cursor.getString(columnIndex2));
        }
    }
}
