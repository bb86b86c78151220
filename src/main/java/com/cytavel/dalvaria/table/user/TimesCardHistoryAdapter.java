/*
 * Maps TimesCardHistory records to and from the hello_timescard_history table for DBFlow, using
 * the time and data properties declared in TimesCardHistoryTable. time is the primary key and is
 * always written as a long, while data is a nullable string. Inserts either bind positional slots
 * or fill ContentValues by column name. Cursor reads look up each column by name, and exists
 * checks for a row whose time matches.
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

public final class TimesCardHistoryAdapter extends ModelAdapter<TimesCardHistory> {

    @Override
    public final Class<TimesCardHistory> getModelClass() {
        return TimesCardHistory.class;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return TimesCardHistoryTable.getAllColumns();
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `hello_timescard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // INTEGER time as the primary key plus TEXT data, created only when the table is absent.
        // Inserting a time that is already present conflicts with that key.
        return "CREATE TABLE IF NOT EXISTS `hello_timescard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Identical to getInsertStatementQuery; bindToInsertStatement binds in this column order.
        return "INSERT INTO `hello_timescard_history`(`time`,`data`) VALUES (?,?)";
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return TimesCardHistoryTable.getPropertyByName(columnName);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, TimesCardHistory model) {
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, TimesCardHistory model) {
        bindToInsertStatement(statement, model, 0);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, TimesCardHistory model, int start) {
        statement.bindLong(start + 1, model.getTime());
        if (model.getData() != null) {
            statement.bindString(start + 2, model.getData());
        } else {
            statement.bindNull(start + 2);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, TimesCardHistory model) {
        // Same values as the statement path, keyed by cursor key; a null data becomes an explicit
        // null entry.
        contentValues.put(TimesCardHistoryTable.timeColumn.getCursorKey(), model.getTime());
        if (model.getData() != null) {
            contentValues.put(TimesCardHistoryTable.dataColumn.getCursorKey(), model.getData());
        } else {
            contentValues.putNull(TimesCardHistoryTable.dataColumn.getCursorKey());
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TimesCardHistory model) {
        ConditionGroup clause = ConditionGroup.clause();
        // Equality on time only, so a record is located solely by its time value.
        clause.and(TimesCardHistoryTable.timeColumn.eq(model.getTime()));
        return clause;
    }

    @Override
    public final boolean exists(TimesCardHistory model, DatabaseWrapper wrapper) {
        // True when more than zero rows match the key built by getPrimaryConditionClause.
        return new Select(Method.count()).from(TimesCardHistory.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final String getTableName() {
        // Backticked form for SQL; TimesCardHistory.TABLE_NAME keeps the bare name.
        return "`hello_timescard_history`";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TimesCardHistory model) {
        int index_time = cursor.getColumnIndex("time");
        // An absent column (index -1) or a SQL NULL sets time to 0 instead of leaving the old
        // value. So a query that selects only data gives records with time 0.
        if(index_time != -1 && !cursor.isNull(index_time)) {
            model.setTime(cursor.getLong(index_time));
        } else {
            model.setTime(0);
        }
        int index_data = cursor.getColumnIndex("data");
        // data is set to null in the same cases, so every field is overwritten on each load.
        if(index_data != -1 && !cursor.isNull(index_data)) {
            model.setData(cursor.getString(index_data));
        } else {
            model.setData(null);
        }
    }

    public TimesCardHistoryAdapter(DatabaseHolder dbConfig, DatabaseDefinition holderDefinition) {
        super(holderDefinition);
    }

    @Override
    public final TimesCardHistory newInstance() {
        return new TimesCardHistory();
    }
}
