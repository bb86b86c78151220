/*
 * Converts BusSearchHistory objects to and from rows of bus_search_his, whose id column is an
 * SQLite AUTOINCREMENT key. There are two insert paths. The compiled text leaves id out so the
 * database assigns it, and updateAutoIncrement writes such a key back into the object. The full
 * insert text and bindToStatement include the object's own id as the first value. Both paths reuse
 * bindToInsertStatement for the nine non-key columns, through an offset. Reads go through
 * loadFromCursor, while exists and getPrimaryConditionClause match on id alone.
 */
package com.cytavel.dalvaria.table.bus;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Maps {@link BusSearchHistory} to the bus_search_his table.
 */
public final class BusSearchHistoryAdapter extends ModelAdapter<BusSearchHistory> {
    /**
     * bindToInsertValues leaves id out, matching getCompiledStatementQuery, which lists no id column. This method adds id so the values
     * cover the full column set of getInsertStatementQuery.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, BusSearchHistory busSearchHistory) {
        // ContentValues is keyed by column name, so putting id first does not affect order. It
        // only adds the key column.
        contentValues.put(BusSearchHistoryColumns.id.getCursorKey(), busSearchHistory.id);
        bindToInsertValues(contentValues, busSearchHistory);
    }

    /**
     * Positions i+1 to i+9 follow the column order of getCompiledStatementQuery: resultId, resultName, resultType,
     * startStation, endStation, userId, time, cityCode, direction. id is not bound here.
     * Reordering columns means changing both this method and the SQL text.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BusSearchHistory busSearchHistory, int i) {
        // Every nullable string column follows the same pattern: bindString for a value, bindNull
        // otherwise. This way each placeholder gets bound even when the field is null.
        if (busSearchHistory.resultId != null) {
            statement.bindString(i + 1, busSearchHistory.resultId);
        } else {
            statement.bindNull(i + 1);
        }
        if (busSearchHistory.resultName != null) {
            statement.bindString(i + 2, busSearchHistory.resultName);
        } else {
            statement.bindNull(i + 2);
        }
        // resultType is an int widened to long by bindLong. Primitive fields have no null branch.
        statement.bindLong(i + 3, busSearchHistory.resultType);
        if (busSearchHistory.startStation != null) {
            statement.bindString(i + 4, busSearchHistory.startStation);
        } else {
            statement.bindNull(i + 4);
        }
        if (busSearchHistory.endStation != null) {
            statement.bindString(i + 5, busSearchHistory.endStation);
        } else {
            statement.bindNull(i + 5);
        }
        if (busSearchHistory.userId != null) {
            statement.bindString(i + 6, busSearchHistory.userId);
        } else {
            statement.bindNull(i + 6);
        }
        // time goes at i+7. With offset 1 from bindToStatement that is placeholder 8, which is
        // where time sits in getInsertStatementQuery.
        statement.bindLong(i + 7, busSearchHistory.time);
        if (busSearchHistory.cityCode != null) {
            statement.bindString(i + 8, busSearchHistory.cityCode);
        } else {
            statement.bindNull(i + 8);
        }
        statement.bindLong(i + 9, busSearchHistory.direction);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, BusSearchHistory busSearchHistory) {
        // Builds the same nine columns as bindToInsertStatement, keyed by each column's cursor
        // key. Null strings go in through putNull, so every column appears in the map.
        if (busSearchHistory.resultId != null) {
            contentValues.put(BusSearchHistoryColumns.resultId.getCursorKey(), busSearchHistory.resultId);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.resultId.getCursorKey());
        }
        if (busSearchHistory.resultName != null) {
            contentValues.put(BusSearchHistoryColumns.resultName.getCursorKey(), busSearchHistory.resultName);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.resultName.getCursorKey());
        }
        // Primitive fields are put directly, so an int that was never set is stored as 0.
        contentValues.put(BusSearchHistoryColumns.resultType.getCursorKey(), busSearchHistory.resultType);
        if (busSearchHistory.startStation != null) {
            contentValues.put(BusSearchHistoryColumns.startStation.getCursorKey(), busSearchHistory.startStation);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.startStation.getCursorKey());
        }
        if (busSearchHistory.endStation != null) {
            contentValues.put(BusSearchHistoryColumns.endStation.getCursorKey(), busSearchHistory.endStation);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.endStation.getCursorKey());
        }
        if (busSearchHistory.userId != null) {
            contentValues.put(BusSearchHistoryColumns.userId.getCursorKey(), busSearchHistory.userId);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.userId.getCursorKey());
        }
        contentValues.put(BusSearchHistoryColumns.time.getCursorKey(), busSearchHistory.time);
        if (busSearchHistory.cityCode != null) {
            contentValues.put(BusSearchHistoryColumns.cityCode.getCursorKey(), busSearchHistory.cityCode);
        } else {
            contentValues.putNull(BusSearchHistoryColumns.cityCode.getCursorKey());
        }
        contentValues.put(BusSearchHistoryColumns.direction.getCursorKey(), busSearchHistory.direction);
    }

    /**
     * id takes position 1, and the remaining columns shift by one: resultId lands at 2 and
     * direction at 10. This matches the ten placeholders in getInsertStatementQuery.
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, BusSearchHistory busSearchHistory) {
        // The raw id is bound, so an id of 0 is inserted as 0 rather than left for AUTOINCREMENT
        // to choose.
        statement.bindLong(1, busSearchHistory.id);
        bindToInsertStatement(statement, busSearchHistory, 1);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(BusSearchHistory busSearchHistory) {
        // Only id is compared, so two objects with equal id address the same row whatever their
        // other fields hold.
        com.raizlabs.android.dbflow.sql.language.ConditionGroup condition = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        condition.and(BusSearchHistoryColumns.id.eq(busSearchHistory.id));
        return condition;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, BusSearchHistory busSearchHistory) {
        // Each column is looked up by name. If the cursor lacks the column (-1) or it holds SQL
        // NULL, the field is reset to 0 for numbers and to null for strings, which clears values
        // left in the object passed in.
        int columnIndex = cursor.getColumnIndex("id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            busSearchHistory.id = cursor.getLong(columnIndex);
        } else {
            busSearchHistory.id = 0;
        }
        int columnIndex2 = cursor.getColumnIndex("resultId");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            busSearchHistory.resultId = cursor.getString(columnIndex2);
        } else {
            busSearchHistory.resultId = null;
        }
        int columnIndex3 = cursor.getColumnIndex("resultName");
        if (columnIndex3 != -1 && !cursor.isNull(columnIndex3)) {
            busSearchHistory.resultName = cursor.getString(columnIndex3);
        } else {
            busSearchHistory.resultName = null;
        }
        int columnIndex4 = cursor.getColumnIndex("resultType");
        if (columnIndex4 != -1 && !cursor.isNull(columnIndex4)) {
            busSearchHistory.resultType = cursor.getInt(columnIndex4);
        } else {
            busSearchHistory.resultType = 0;
        }
        int columnIndex5 = cursor.getColumnIndex("startStation");
        if (columnIndex5 != -1 && !cursor.isNull(columnIndex5)) {
            busSearchHistory.startStation = cursor.getString(columnIndex5);
        } else {
            busSearchHistory.startStation = null;
        }
        int columnIndex6 = cursor.getColumnIndex("endStation");
        if (columnIndex6 != -1 && !cursor.isNull(columnIndex6)) {
            busSearchHistory.endStation = cursor.getString(columnIndex6);
        } else {
            busSearchHistory.endStation = null;
        }
        int columnIndex7 = cursor.getColumnIndex("userId");
        if (columnIndex7 != -1 && !cursor.isNull(columnIndex7)) {
            busSearchHistory.userId = cursor.getString(columnIndex7);
        } else {
            busSearchHistory.userId = null;
        }
        int columnIndex8 = cursor.getColumnIndex("time");
        if (columnIndex8 != -1 && !cursor.isNull(columnIndex8)) {
            busSearchHistory.time = cursor.getLong(columnIndex8);
        } else {
            busSearchHistory.time = 0;
        }
        int columnIndex9 = cursor.getColumnIndex("cityCode");
        if (columnIndex9 != -1 && !cursor.isNull(columnIndex9)) {
            busSearchHistory.cityCode = cursor.getString(columnIndex9);
        } else {
            busSearchHistory.cityCode = null;
        }
        int columnIndex10 = cursor.getColumnIndex("direction");
        if (columnIndex10 != -1 && !cursor.isNull(columnIndex10)) {
            busSearchHistory.direction = cursor.getInt(columnIndex10);
        } else {
            busSearchHistory.direction = 0;
        }
    }

    public BusSearchHistoryAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder, com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<BusSearchHistory> getModelClass() {
        return BusSearchHistory.class;
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
        // The order starts with id, matching the full insert text rather than the compiled one.
        return BusSearchHistoryColumns.allColumns();
    }

    /**
     * Same name as the AUTOINCREMENT column declared in getCreationQuery.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final String getInsertStatementQuery() {
        // id is listed explicitly, so an insert with this text stores the object's current id
        // instead of letting AUTOINCREMENT pick one.
        return "INSERT INTO `bus_search_his`(`id`,`resultId`,`resultName`,`resultType`,`startStation`,`endStation`,`userId`,`time`,`cityCode`,`direction`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite assign increasing keys that are not reused after deletes,
        // whenever an insert leaves id out.
        return "CREATE TABLE IF NOT EXISTS `bus_search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`resultId` TEXT,`resultName` TEXT,`resultType` INTEGER,`startStation` TEXT,`endStation` TEXT,`userId` TEXT,`time` INTEGER,`cityCode` TEXT,`direction` INTEGER);";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Nine placeholders with no id. The values are bound by bindToInsertStatement starting at offset 0.
        return "INSERT INTO `bus_search_his`(`resultId`,`resultName`,`resultType`,`startStation`,`endStation`,`userId`,`time`,`cityCode`,`direction`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String str) {
        // Unknown names throw IllegalArgumentException from BusSearchHistoryColumns.columnByName.
        return BusSearchHistoryColumns.columnByName(str);
    }

    @Override
    public final String getTableName() {
        return "`bus_search_his`";
    }

    @Override
    public final boolean exists(BusSearchHistory busSearchHistory, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // An id of 0 or below returns false before any query runs, so a fresh object with the
        // default 0 counts as unsaved. Otherwise a COUNT on id decides: for example, id 7 exists
        // only when a row with id 7 is counted.
        if (busSearchHistory.id <= 0 || new Select(Method.count()).from(BusSearchHistory.class).where(getPrimaryConditionClause(busSearchHistory)).count(wrapper) <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public final Number getAutoIncrementingId(BusSearchHistory busSearchHistory) {
        // Boxes the long id as a Number. It stays 0 until a key is assigned or set.
        return busSearchHistory.id;
    }

    @Override
    public final BusSearchHistory newInstance() {
        // A fresh object has id 0, which exists treats as not stored.
        return new BusSearchHistory();
    }

    @Override
    public final void updateAutoIncrement(BusSearchHistory busSearchHistory, Number number) {
        // Accepts the generated key as any Number and narrows it to long with longValue. exists
        // and getPrimaryConditionClause then use that id.
        busSearchHistory.id = number.longValue();
    }
}
