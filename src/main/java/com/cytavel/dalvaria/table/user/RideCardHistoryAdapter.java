/*
 * Maps HelloRideCardHistoryTable objects to and from the hello_ridecard_history table for DBFlow,
 * with the time and data columns defined in RideCardHistoryTable. time is bound as a long and
 * serves as the primary key, so exists and getPrimaryConditionClause treat two records with the
 * same time value as the same row. data is a nullable string. Writes use either positional
 * statement slots or ContentValues keyed by column name, and reads take each column from a cursor
 * by name.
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

public final class RideCardHistoryAdapter extends ModelAdapter<HelloRideCardHistoryTable> {

    @Override
    public final Class<HelloRideCardHistoryTable> getModelClass() {
        return HelloRideCardHistoryTable.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return RideCardHistoryTable.getAllColumns();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // time is INTEGER and the primary key, and data is TEXT. A plain INSERT with a time that
        // is already stored conflicts with that key.
        return "CREATE TABLE IF NOT EXISTS `hello_ridecard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same statement and column order as getInsertStatementQuery; the binding in bindToInsertStatement follows this order.
        return "INSERT INTO `hello_ridecard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return RideCardHistoryTable.getPropertyByName(columnName);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, HelloRideCardHistoryTable model) {
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, HelloRideCardHistoryTable model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, HelloRideCardHistoryTable model, int start) {
        statement.bindLong(start + 1, model.getTime());
        if (model.getData() != null) {
            statement.bindString(start + 2, model.getData());
        } else {
            statement.bindNull(start + 2);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, HelloRideCardHistoryTable model) {
        // time is put with no null check. data, by contrast, becomes an explicit null entry when
        // absent.
        contentValues.put(RideCardHistoryTable.timeColumn.getCursorKey(), model.getTime());
        if (model.getData() != null) {
            contentValues.put(RideCardHistoryTable.dataColumn.getCursorKey(), model.getData());
        } else {
            contentValues.putNull(RideCardHistoryTable.dataColumn.getCursorKey());
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(HelloRideCardHistoryTable model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Row identity is time alone, so exists treats two records sharing a time value as the
        // same row.
        clause.and(RideCardHistoryTable.timeColumn.eq(model.getTime()));
        return clause;
    }

    @Override
    public final boolean exists(HelloRideCardHistoryTable model, DatabaseWrapper wrapper) {
        // Counts the rows with this time through the given wrapper; returns true when the count is
        // above zero.
        return new Select(Method.count()).from(HelloRideCardHistoryTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final String getTableName() {
        return "`hello_ridecard_history`";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, HelloRideCardHistoryTable model) {
        int index_time = cursor.getColumnIndex("time");
        // A missing time column (index -1) or a NULL value loads as 0, not null. For example, a
        // cursor that selects only data yields a record with time 0.
        if(index_time != -1 && !cursor.isNull(index_time)) {
            model.setTime(cursor.getLong(index_time));
        } else {
            model.setTime(0);
        }
        int index_data = cursor.getColumnIndex("data");
        // Missing or NULL data loads as null, so a reused model does not keep its previous data.
        if(index_data != -1 && !cursor.isNull(index_data)) {
            model.setData(cursor.getString(index_data));
        } else {
            model.setData(null);
        }
    }

    public RideCardHistoryAdapter(DatabaseHolder dbConfig, DatabaseDefinition holderDefinition) {
        super(holderDefinition);
    }

    @Override
    public final HelloRideCardHistoryTable newInstance() {
        return new HelloRideCardHistoryTable();
    }
}
