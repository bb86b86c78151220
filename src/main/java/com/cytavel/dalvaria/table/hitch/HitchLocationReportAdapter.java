/*
 * Maps HitchLocationReport objects onto the hitch_location_report SQLite table for DBFlow, whose
 * id column is an AUTOINCREMENT primary key. Insert bindings cover every column except id. Full
 * bindings put id first and then reuse the insert bindings shifted by one position. After an
 * insert, the generated key is written back through updateAutoIncrement, and exists relies on that
 * key being above zero. Reading from a Cursor sets every field, with absent or NULL columns
 * falling back to 0 or null.
 */
package com.cytavel.dalvaria.table.hitch;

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

public final class HitchLocationReportAdapter extends ModelAdapter<HitchLocationReport> {

	public HitchLocationReportAdapter(DatabaseHolder holderDefinition, DatabaseDefinition managerHolder) {
		super(managerHolder);
	}

	@Override
	public final Class<HitchLocationReport> getModelClass() {
		return HitchLocationReport.class;
	}

	@Override
	public final String getTableName() {
		return "`hitch_location_report`";
	}

	@Override
	public final void bindToInsertValues(ContentValues values, HitchLocationReport model) {
		if (model.getLat() != null) {
			values.put(HitchLocationReportProperties.lat.getCursorKey(), model.getLat());
		} else {
			values.putNull(HitchLocationReportProperties.lat.getCursorKey());
		}
		if (model.getLon() != null) {
			values.put(HitchLocationReportProperties.lon.getCursorKey(), model.getLon());
		} else {
			values.putNull(HitchLocationReportProperties.lon.getCursorKey());
		}
		if (model.getPaxJourneyGuid() != null) {
			values.put(HitchLocationReportProperties.paxJourneyGuid.getCursorKey(), model.getPaxJourneyGuid());
		} else {
			values.putNull(HitchLocationReportProperties.paxJourneyGuid.getCursorKey());
		}
		values.put(HitchLocationReportProperties.pointType.getCursorKey(), model.getPointType());

		values.put(HitchLocationReportProperties.gpsTimeStamp.getCursorKey(), model.getGpsTimeStamp());

		values.put(HitchLocationReportProperties.productType.getCursorKey(), model.getProductType());

	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, HitchLocationReport model, int start) {
		if (model.getLat() != null) {
			statement.bindString(1 + start, model.getLat());
		} else {
			statement.bindNull(1 + start);
		}
		if (model.getLon() != null) {
			statement.bindString(2 + start, model.getLon());
		} else {
			statement.bindNull(2 + start);
		}
		if (model.getPaxJourneyGuid() != null) {
			statement.bindString(3 + start, model.getPaxJourneyGuid());
		} else {
			statement.bindNull(3 + start);
		}
		statement.bindLong(4 + start, model.getPointType());
		statement.bindLong(5 + start, model.getGpsTimeStamp());
		statement.bindLong(6 + start, model.getProductType());

	}

	@Override
	public final void bindToContentValues(ContentValues values, HitchLocationReport model) {
		// Adds the id ahead of the insert columns so the values describe the whole row.
		values.put(HitchLocationReportProperties.id.getCursorKey(), model.getId());
		bindToInsertValues(values, model);
	}

	@Override
	public final void bindToStatement(DatabaseStatement statement, HitchLocationReport model) {
		// id takes placeholder 1, so the remaining columns shift by one: lat 2, lon 3,
		// paxJourneyGuid 4, pointType 5, gpsTimeStamp 6 and productType 7. This matches the seven
		// placeholders of the insert query.
		statement.bindLong(1, model.getId());
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final boolean exists(HitchLocationReport model, DatabaseWrapper wrapper) {
		// An id of 0 or below marks a model never stored, and loadFromCursor also yields 0 for a
		// missing id. Such a model counts as absent without querying the database.
		if (model.getId() > 0) {
			return new Select(Method.count()).from(HitchLocationReport.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
		}
		return false;
	}

	@Override
	public final ConditionGroup getPrimaryConditionClause(HitchLocationReport model) {
		ConditionGroup conditions = ConditionGroup.clause();
		// Rows are identified by id alone, so the condition matches at most one row.
		conditions.and(HitchLocationReportProperties.id.eq(model.getId()));
		return conditions;
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return HitchLocationReportProperties.getAllColumnProperties();
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		// Names the column whose value SQLite generates, and updateAutoIncrement copies that value
		// back into the model.
		return "id";
	}

	@Override
	public final String getInsertStatementQuery() {
		return "INSERT INTO `hitch_location_report`(`id`,`lat`,`lon`,`paxJourneyGuid`,`pointType`,`gpsTimeStamp`,`productType`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// Column order here (id, lat, lon, paxJourneyGuid, pointType, gpsTimeStamp, productType)
		// matches getAllColumnProperties and the insert query.
		return "CREATE TABLE IF NOT EXISTS `hitch_location_report`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`lat` TEXT,`lon` TEXT,`paxJourneyGuid` TEXT,`pointType` INTEGER,`gpsTimeStamp` INTEGER,`productType` INTEGER);";
	}

	@Override
	public final void loadFromCursor(Cursor cursor, HitchLocationReport model) {
		// Each column is looked up by name, so cursor column order does not matter. A column that
		// is missing (index -1) or NULL resets its field to 0 or null instead of leaving an
		// earlier value.
		int indexId = cursor.getColumnIndex("id");
		if (indexId != -1 && !cursor.isNull(indexId)) {
			model.setId(cursor.getLong(indexId));
		} else {
			model.setId(0);
		}
		int indexLat = cursor.getColumnIndex("lat");
		if (indexLat != -1 && !cursor.isNull(indexLat)) {
			model.setLat(cursor.getString(indexLat));
		} else {
			model.setLat(null);
		}
		int indexLon = cursor.getColumnIndex("lon");
		if (indexLon != -1 && !cursor.isNull(indexLon)) {
			model.setLon(cursor.getString(indexLon));
		} else {
			model.setLon(null);
		}
		int indexPaxJourneyGuid = cursor.getColumnIndex("paxJourneyGuid");
		if (indexPaxJourneyGuid != -1 && !cursor.isNull(indexPaxJourneyGuid)) {
			model.setPaxJourneyGuid(cursor.getString(indexPaxJourneyGuid));
		} else {
			model.setPaxJourneyGuid(null);
		}
		int indexPointType = cursor.getColumnIndex("pointType");
		if (indexPointType != -1 && !cursor.isNull(indexPointType)) {
			model.setPointType(cursor.getInt(indexPointType));
		} else {
			model.setPointType(0);
		}
		int indexGpsTimeStamp = cursor.getColumnIndex("gpsTimeStamp");
		if (indexGpsTimeStamp != -1 && !cursor.isNull(indexGpsTimeStamp)) {
			model.setGpsTimeStamp(cursor.getLong(indexGpsTimeStamp));
		} else {
			model.setGpsTimeStamp(0);
		}
		int indexProductType = cursor.getColumnIndex("productType");
		if (indexProductType != -1 && !cursor.isNull(indexProductType)) {
			model.setProductType(cursor.getInt(indexProductType));
		} else {
			model.setProductType(0);
		}
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Leaves out id so SQLite assigns it. Its six placeholders line up with
		// bindToInsertStatement called with start 0.
		return "INSERT INTO `hitch_location_report`(`lat`,`lon`,`paxJourneyGuid`,`pointType`,`gpsTimeStamp`,`productType`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final BaseProperty getProperty(String columnName) {
		return HitchLocationReportProperties.getProperty(columnName);
	}

	@Override
	public final HitchLocationReport newInstance() {
		return new HitchLocationReport();
	}

	@Override
	public final Number getAutoIncrementingId(HitchLocationReport model) {
		return model.getId();
	}

	@Override
	public final void updateAutoIncrement(HitchLocationReport model, Number number) {
		// Stores the generated key as a long. SQLite AUTOINCREMENT keys start at 1, so afterwards
		// exists will query by this id.
		model.setId(number.longValue());
	}

}
