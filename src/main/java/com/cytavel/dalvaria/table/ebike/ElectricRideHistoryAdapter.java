/*
 * Maps ElectricRideHistory objects to and from rows of the electric_ride_history_new SQLite table
 * for DBFlow. Writes go through ContentValues or positional statement bindings, and reads come
 * through a Cursor. The time column is the only primary key, so row identity and exists both
 * depend on it. Cursor keys, the column list and name lookup all come from
 * ElectricRideHistoryProperties. The time-then-data order here must stay in step with the insert
 * and creation queries.
 */
package com.cytavel.dalvaria.table.ebike;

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

public final class ElectricRideHistoryAdapter extends ModelAdapter<ElectricRideHistory> {

	public ElectricRideHistoryAdapter(DatabaseHolder holderDefinition, DatabaseDefinition managerHolder) {
		super(managerHolder);
	}

	@Override
	public final Class<ElectricRideHistory> getModelClass() {
		return ElectricRideHistory.class;
	}

	@Override
	public final String getTableName() {
		return "`electric_ride_history_new`";
	}

	@Override
	public final void bindToInsertValues(ContentValues values, ElectricRideHistory model) {
		// time is written unconditionally. data gets an explicit SQL NULL when the model holds
		// none, so both keys are always present in the values.
		values.put(ElectricRideHistoryProperties.time.getCursorKey(), model.getTime());
		if (model.getData() != null) {
			values.put(ElectricRideHistoryProperties.data.getCursorKey(), model.getData());
		} else {
			values.putNull(ElectricRideHistoryProperties.data.getCursorKey());
		}
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, ElectricRideHistory model, int start) {
		// Positions are offset by start. With start 0, time binds to placeholder 1 and data to 2,
		// matching the two placeholders of the insert query.
		statement.bindLong(1 + start, model.getTime());
		if (model.getData() != null) {
			statement.bindString(2 + start, model.getData());
		} else {
			statement.bindNull(2 + start);
		}
	}

	@Override
	public final void bindToContentValues(ContentValues values, ElectricRideHistory model) {
		// Full and insert bindings are identical because this table has no auto-increment column
		// that needs adding or leaving out.
		bindToInsertValues(values, model);
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, ElectricRideHistory model) {
		bindToInsertStatement(statement, model, 0);
	}

	@Override
	public final boolean exists(ElectricRideHistory model, DatabaseWrapper wrapper) {
		// Counts rows whose time equals the model's, and any count above zero means a row with
		// that key is already stored. A time of 0 is queried like any other value.
		return new Select(Method.count()).from(ElectricRideHistory.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
	}

	@Override
	public final ConditionGroup getPrimaryConditionClause(ElectricRideHistory model) {
		// time alone forms the primary key, so two records sharing the same timestamp address the
		// same row.
		ConditionGroup conditions = ConditionGroup.clause();
		conditions.and(ElectricRideHistoryProperties.time.eq(model.getTime()));
		return conditions;
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ElectricRideHistoryProperties.getAllColumnProperties();
	}

	@Override
	public final String getInsertStatementQuery() {
		return "INSERT INTO `electric_ride_history_new`(`time`,`data`) VALUES (?,?)";
	}

	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `electric_ride_history_new`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
	}

	@Override
	public final void loadFromCursor(Cursor cursor, ElectricRideHistory model) {
		// A column missing from the cursor (index -1) or holding NULL resets its field: time to 0
		// and data to null. This way a reused model keeps no stale values.
		int indexTime = cursor.getColumnIndex("time");
		if (indexTime != -1 && !cursor.isNull(indexTime)) {
			model.setTime(cursor.getLong(indexTime));
		} else {
			model.setTime(0);
		}
		int indexData = cursor.getColumnIndex("data");
		if (indexData != -1 && !cursor.isNull(indexData)) {
			model.setData(cursor.getString(indexData));
		} else {
			model.setData(null);
		}
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Same text as the insert query, since no column is left for the database to assign.
		return "INSERT INTO `electric_ride_history_new`(`time`,`data`) VALUES (?,?)";
	}

	@Override
	public final BaseProperty getProperty(String columnName) {
		return ElectricRideHistoryProperties.getProperty(columnName);
	}

	@Override
	public final ElectricRideHistory newInstance() {
		return new ElectricRideHistory();
	}

}
