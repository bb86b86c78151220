/*
 * Maps BikeNavigationRecord onto the bike_navigation_history table for DBFlow, where id is an
 * autoincrement key. There are two insert paths. getInsertStatementQuery with bindToStatement
 * binds id at slot 1 and shifts the other nine columns by one. getCompiledStatementQuery with
 * bindToInsertStatement at start 0 omits id, so SQLite assigns it. Content values follow the same
 * split between bindToContentValues and bindToInsertValues. updateAutoIncrement and
 * getAutoIncrementingId move the generated key into and out of the record, and exists only queries
 * once id is positive.
 */
package com.cytavel.dalvaria.table.bike;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class BikeNavigationAdapter extends ModelAdapter<BikeNavigationRecord> {
    @Override
    public final String getCreationQuery() {
        // This column order is the order used by every SQL string, getAllColumnProperties and the
        // bind methods. lat and lng are REAL for the double fields, and the column poiID is
        // spelled differently from the field poiId.
        return "CREATE TABLE IF NOT EXISTS `bike_navigation_history`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`address` TEXT,`name` TEXT,`adcode` TEXT,`district` TEXT,`poiID` TEXT,`typeCode` TEXT,`lat` REAL,`lng` REAL,`uuid` TEXT);";
    }

    @Override
    public final Class<BikeNavigationRecord> getModelClass() {
        return BikeNavigationRecord.class;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        // Includes ID, unlike the compiled insert's column list, so it covers all ten columns.
        return BikeNavigationProperties.getAllColumnProperties();
    }

    /**
     * Names id, the autoincrement key column; updateAutoIncrement and getAutoIncrementingId below set and read that field.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Ten placeholders with id first. bindToStatement binds id at slot 1 and the other columns at slots 2 to 10.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `bike_navigation_history`(`id`,`address`,`name`,`adcode`,`district`,`poiID`,`typeCode`,`lat`,`lng`,`uuid`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Leaves out id so SQLite assigns it. The nine placeholders line up with bindToInsertStatement's slots start+1 to
     * start+9 when start is 0.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `bike_navigation_history`(`address`,`name`,`adcode`,`district`,`poiID`,`typeCode`,`lat`,`lng`,`uuid`) VALUES (?,?,?,?,?,?,?,?,?)";
    }


    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
        // Throws IllegalArgumentException for a name that is not one of the ten columns.
        return BikeNavigationProperties.getProperty(columnName);
    }

    /**
     * Binds only the non-id columns, at start+1 through start+9. For example, with start 1 from bindToStatement,
     * address lands in slot 2 and uuid in slot 10.
     */
    @Override
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, BikeNavigationRecord bikeNavigationRecord, int start) {
        // Each nullable String is bound as SQL NULL when null, so every slot is always filled and
        // the numbering never shifts.
        if (bikeNavigationRecord.address != null) {
            statement.bindString(start + 1, bikeNavigationRecord.address);
        } else {
            statement.bindNull(start + 1);
        }
        if (bikeNavigationRecord.name != null) {
            statement.bindString(start + 2, bikeNavigationRecord.name);
        } else {
            statement.bindNull(start + 2);
        }
        if (bikeNavigationRecord.adcode != null) {
            statement.bindString(start + 3, bikeNavigationRecord.adcode);
        } else {
            statement.bindNull(start + 3);
        }
        if (bikeNavigationRecord.district != null) {
            statement.bindString(start + 4, bikeNavigationRecord.district);
        } else {
            statement.bindNull(start + 4);
        }
        if (bikeNavigationRecord.poiId != null) {
            statement.bindString(start + 5, bikeNavigationRecord.poiId);
        } else {
            statement.bindNull(start + 5);
        }
        if (bikeNavigationRecord.typeCode != null) {
            statement.bindString(start + 6, bikeNavigationRecord.typeCode);
        } else {
            statement.bindNull(start + 6);
        }
        // lat and lng are primitive doubles and are always bound; an unset coordinate is stored as
        // 0.0, the same value loadFromCursor uses for a missing or NULL one.
        statement.bindDouble(start + 7, bikeNavigationRecord.lat);
        statement.bindDouble(start + 8, bikeNavigationRecord.lng);
        if (bikeNavigationRecord.uuid != null) {
            statement.bindString(start + 9, bikeNavigationRecord.uuid);
        } else {
            // uuid takes slot start+9: the last placeholder of the compiled query when start is 0,
            // and of the full insert when start is 1.
            statement.bindNull(start + 9);
        }
    }

    /**
     * Unlike bindToInsertValues, bindToContentValues also puts id; bindToInsertValues alone never writes the id column.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, BikeNavigationRecord bikeNavigationRecord) {
        // id is put as it stands, including 0 for a record not yet given a key.
        contentValues.put(BikeNavigationProperties.ID.getCursorKey(), bikeNavigationRecord.id);
        this.bindToInsertValues(contentValues, bikeNavigationRecord);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, BikeNavigationRecord bikeNavigationRecord) {
        // Null strings become explicit NULL entries, so each of the nine non-id keys is always
        // present.
        if (bikeNavigationRecord.address != null) {
            contentValues.put(BikeNavigationProperties.ADDRESS.getCursorKey(), bikeNavigationRecord.address);
        } else {
            contentValues.putNull(BikeNavigationProperties.ADDRESS.getCursorKey());
        }
        if (bikeNavigationRecord.name != null) {
            contentValues.put(BikeNavigationProperties.NAME.getCursorKey(), bikeNavigationRecord.name);
        } else {
            contentValues.putNull(BikeNavigationProperties.NAME.getCursorKey());
        }
        if (bikeNavigationRecord.adcode != null) {
            contentValues.put(BikeNavigationProperties.ADCODE.getCursorKey(), bikeNavigationRecord.adcode);
        } else {
            contentValues.putNull(BikeNavigationProperties.ADCODE.getCursorKey());
        }
        if (bikeNavigationRecord.district != null) {
            contentValues.put(BikeNavigationProperties.DISTRICT.getCursorKey(), bikeNavigationRecord.district);
        } else {
            contentValues.putNull(BikeNavigationProperties.DISTRICT.getCursorKey());
        }
        if (bikeNavigationRecord.poiId != null) {
            contentValues.put(BikeNavigationProperties.POI_ID.getCursorKey(), bikeNavigationRecord.poiId);
        } else {
            contentValues.putNull(BikeNavigationProperties.POI_ID.getCursorKey());
        }
        if (bikeNavigationRecord.typeCode != null) {
            contentValues.put(BikeNavigationProperties.TYPE_CODE.getCursorKey(), bikeNavigationRecord.typeCode);
        } else {
            contentValues.putNull(BikeNavigationProperties.TYPE_CODE.getCursorKey());
        }
        // Doubles are put directly, so lat and lng carry 0.0 when unset.
        contentValues.put(BikeNavigationProperties.LAT.getCursorKey(), bikeNavigationRecord.lat);
        contentValues.put(BikeNavigationProperties.LNG.getCursorKey(), bikeNavigationRecord.lng);
        if (bikeNavigationRecord.uuid != null) {
            contentValues.put(BikeNavigationProperties.UUID.getCursorKey(), bikeNavigationRecord.uuid);
        } else {
            contentValues.putNull(BikeNavigationProperties.UUID.getCursorKey());
        }
    }

    /**
     * id takes slot 1, so bindToInsertStatement is called with start 1 to shift the rest past it. id is bound as it
     * stands, including 0.
     */
    @Override
    public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, BikeNavigationRecord bikeNavigationRecord) {
        statement.bindLong(1, bikeNavigationRecord.id);
        this.bindToInsertStatement(statement, bikeNavigationRecord, 1);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(BikeNavigationRecord bikeNavigationRecord) {
        com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        // Matches on id alone; for example, a record with id 7 yields id = 7, and the other nine
        // columns play no part.
        clause.and(BikeNavigationProperties.ID.eq(bikeNavigationRecord.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, BikeNavigationRecord bikeNavigationRecord) {
        // A missing column (index -1) or NULL falls back to the field's initial value: 0 for id,
        // 0.0 for lat and lng, null for the strings. A row read without id therefore makes exists
        // return false.
        int idIndex = cursor.getColumnIndex("id");
        if (idIndex == -1 || cursor.isNull(idIndex)) {
            // Set explicitly to 0 here, so a record passed in with an earlier id does not keep it.
            bikeNavigationRecord.id = 0L;
        } else {
            bikeNavigationRecord.id = cursor.getLong(idIndex);
        }
        // Strings follow the same rule: a missing or NULL column sets the field to null,
        // overwriting any earlier value.
        int addressIndex = cursor.getColumnIndex("address");
        if (addressIndex == -1 || cursor.isNull(addressIndex)) {
            bikeNavigationRecord.address = null;
        } else {
            bikeNavigationRecord.address = cursor.getString(addressIndex);
        }
        int nameIndex = cursor.getColumnIndex("name");
        if (nameIndex == -1 || cursor.isNull(nameIndex)) {
            bikeNavigationRecord.name = null;
        } else {
            bikeNavigationRecord.name = cursor.getString(nameIndex);
        }
        int adcodeIndex = cursor.getColumnIndex("adcode");
        if (adcodeIndex == -1 || cursor.isNull(adcodeIndex)) {
            bikeNavigationRecord.adcode = null;
        } else {
            bikeNavigationRecord.adcode = cursor.getString(adcodeIndex);
        }
        int districtIndex = cursor.getColumnIndex("district");
        if (districtIndex == -1 || cursor.isNull(districtIndex)) {
            bikeNavigationRecord.district = null;
        } else {
            bikeNavigationRecord.district = cursor.getString(districtIndex);
        }
        // The cursor column is poiID while the field is poiId; the lookup must use the column
        // spelling.
        int poiIdIndex = cursor.getColumnIndex("poiID");
        if (poiIdIndex == -1 || cursor.isNull(poiIdIndex)) {
            bikeNavigationRecord.poiId = null;
        } else {
            bikeNavigationRecord.poiId = cursor.getString(poiIdIndex);
        }
        int typeCodeIndex = cursor.getColumnIndex("typeCode");
        if (typeCodeIndex == -1 || cursor.isNull(typeCodeIndex)) {
            bikeNavigationRecord.typeCode = null;
        } else {
            bikeNavigationRecord.typeCode = cursor.getString(typeCodeIndex);
        }
        int latIndex = cursor.getColumnIndex("lat");
        if (latIndex == -1 || cursor.isNull(latIndex)) {
            // lat reads as 0.0 when missing or NULL, so a stored 0.0 and an absent value look the
            // same after loading.
            bikeNavigationRecord.lat = 0.0;
        } else {
            bikeNavigationRecord.lat = cursor.getDouble(latIndex);
        }
        int lngIndex = cursor.getColumnIndex("lng");
        if (lngIndex == -1 || cursor.isNull(lngIndex)) {
            // lng follows the same 0.0 fallback as lat.
            bikeNavigationRecord.lng = 0.0;
        } else {
            bikeNavigationRecord.lng = cursor.getDouble(lngIndex);
        }
        int uuidIndex = cursor.getColumnIndex("uuid");
        if (uuidIndex == -1 || cursor.isNull(uuidIndex)) {
            bikeNavigationRecord.uuid = null;
        } else {
            bikeNavigationRecord.uuid = cursor.getString(uuidIndex);
        }
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted for SQL; the bare name is in BikeNavigationRecord.TABLE_NAME.
        return "`bike_navigation_history`";
    }

    @Override
    public final boolean exists(BikeNavigationRecord bikeNavigationRecord, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // An id of 0 or below is treated as not stored, and false is returned without touching the
        // database. For example, a new record with id 0 gives false, while id 12 runs a count with
        // id = 12 and returns true if a row matches.
        if (bikeNavigationRecord.id > 0L) {
            return new Select(Method.count()).from(BikeNavigationRecord.class).where(this.getPrimaryConditionClause(bikeNavigationRecord)).count(wrapper) > 0L;
        }
        return false;
    }

    @Override
    public final BikeNavigationRecord newInstance() {
        // Returns an empty record with id 0, which loadFromCursor then fills.
        return new BikeNavigationRecord();
    }

    @Override
    public final void updateAutoIncrement(BikeNavigationRecord object, Number number) {
        // Narrows the given Number to long with longValue and stores it in id; for a positive
        // value, exists then runs its count query for this record.
        object.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(BikeNavigationRecord object) {
        // The long id is autoboxed to a Long.
        return object.id;
    }

    public BikeNavigationAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        // Only the database definition is passed to ModelAdapter.
        super(definition);
    }
}
