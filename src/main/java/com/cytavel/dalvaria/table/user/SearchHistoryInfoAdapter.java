/*
 * Maps SearchHistoryInfo objects to the `search_his_info` table, whose id is auto-incremented by
 * SQLite. bindToInsertStatement binds only the six non-id columns. bindToStatement and
 * bindToContentValues prepend id and then delegate, so the offsets must stay in step with the two
 * INSERT strings. After an insert, updateAutoIncrement stores the new key on the model, and
 * loadFromCursor rebuilds objects from query results. Column keys and name lookups come from
 * ParkPointProperties.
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

public final class SearchHistoryInfoAdapter extends ModelAdapter<SearchHistoryInfo> {
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, SearchHistoryInfo model, int start) {
        // start shifts every position. With start = 0, name is ?1 through parkGuid at ?6. With
        // start = 1, as bindToStatement passes, name is ?2 through parkGuid at ?7.
        if (model.name != null) {
            statement.bindString(start + 1, model.name);
        } else {
            statement.bindNull(start + 1);
        }
        if (model.address != null) {
            statement.bindString(start + 2, model.address);
        } else {
            statement.bindNull(start + 2);
        }
        statement.bindDouble(start + 3, model.lat);
        statement.bindDouble(start + 4, model.lng);
        // The boolean is stored as 1 or 0. loadFromCursor treats only 1 as true.
        statement.bindLong(start + 5, model.park ? 1 : 0);
        if (model.parkGuid != null) {
            statement.bindString(start + 6, model.parkGuid);
        } else {
            statement.bindNull(start + 6);
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, SearchHistoryInfo model) {
        if (model.name != null) {
            contentValues.put(ParkPointProperties.nameColumn.getCursorKey(), model.name);
        } else {
            contentValues.putNull(ParkPointProperties.nameColumn.getCursorKey());
        }
        if (model.address != null) {
            contentValues.put(ParkPointProperties.addressColumn.getCursorKey(), model.address);
        } else {
            contentValues.putNull(ParkPointProperties.addressColumn.getCursorKey());
        }
        contentValues.put(ParkPointProperties.latColumn.getCursorKey(), model.lat);
        contentValues.put(ParkPointProperties.lngColumn.getCursorKey(), model.lng);
        // The same 1/0 encoding as the statement path keeps both write routes consistent.
        contentValues.put(ParkPointProperties.isParkColumn.getCursorKey(), model.park ? 1 : 0);
        if (model.parkGuid != null) {
            contentValues.put(ParkPointProperties.parkGuidColumn.getCursorKey(), model.parkGuid);
        } else {
            contentValues.putNull(ParkPointProperties.parkGuidColumn.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, SearchHistoryInfo model) {
        // Only this variant puts id. bindToInsertValues leaves it out so the database can assign it.
        contentValues.put(ParkPointProperties.idColumn.getCursorKey(), model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, SearchHistoryInfo model) {
        // id takes position 1 to match getInsertStatementQuery, where `id` is listed first, so the remaining values
        // shift by one.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(SearchHistoryInfo model) {
        ConditionGroup conditionGroup = ConditionGroup.clause();
        // id is the sole primary key, so rows are matched on id alone.
        conditionGroup.and(ParkPointProperties.idColumn.eq(model.id));
        return conditionGroup;
    }

    @Override
    public final boolean exists(SearchHistoryInfo model, DatabaseWrapper wrapper) {
        // The id > 0 check short-circuits, so an unsaved model (id 0) reports not existing without
        // running the COUNT query.
        return model.id > 0 && new Select(Method.count()).from(SearchHistoryInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final Class<SearchHistoryInfo> getModelClass() {
        return SearchHistoryInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`search_his_info`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ParkPointProperties.getAllColumns();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column the database fills. It works together with getAutoIncrementingId and
        // updateAutoIncrement.
        return "id";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists `id` first, so its seven placeholders line up with bindToStatement binding id at 1
        // and the rest from 2.
        return "INSERT INTO `search_his_info`(`id`,`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Omits `id` so AUTOINCREMENT assigns it. The six placeholders match bindToInsertStatement with start = 0.
        return "INSERT INTO `search_his_info`(`name`,`address`,`lat`,`lng`,`isPark`,`parkGuid`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final BaseProperty getProperty(String str) {
        return ParkPointProperties.getColumnByName(str);
    }

    @Override
    public final SearchHistoryInfo newInstance() {
        return new SearchHistoryInfo();
    }

    @Override
    public final Number getAutoIncrementingId(SearchHistoryInfo searchHistoryInfo) {
        return searchHistoryInfo.id;
    }

    @Override
    public final void updateAutoIncrement(SearchHistoryInfo searchHistoryInfo, Number number) {
        // The generated key arrives as a Number and is narrowed with longValue into the model's
        // long id.
        searchHistoryInfo.setId(number.longValue());
    }

    public SearchHistoryInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `search_his_info`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`isPark` INTEGER,`parkGuid` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, SearchHistoryInfo model) {
        boolean isPark;
        int columnIndex = cursor.getColumnIndex("id");
        // A missing or NULL id becomes 0, which exists then treats as not stored.
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            model.setId(0);
        } else {
            model.setId(cursor.getLong(columnIndex));
        }
        // Missing or NULL text columns become null, and missing or NULL lat and lng become 0.0.
        int columnIndex2 = cursor.getColumnIndex("name");
        if (columnIndex2 == -1 || cursor.isNull(columnIndex2)) {
            model.setName(null);
        } else {
            model.setName(cursor.getString(columnIndex2));
        }
        int columnIndex3 = cursor.getColumnIndex("address");
        if (columnIndex3 == -1 || cursor.isNull(columnIndex3)) {
            model.setAddress(null);
        } else {
            model.setAddress(cursor.getString(columnIndex3));
        }
        int columnIndex4 = cursor.getColumnIndex("lat");
        if (columnIndex4 == -1 || cursor.isNull(columnIndex4)) {
            model.setLat(0.0d);
        } else {
            model.setLat(cursor.getDouble(columnIndex4));
        }
        int columnIndex5 = cursor.getColumnIndex("lng");
        if (columnIndex5 == -1 || cursor.isNull(columnIndex5)) {
            model.setLng(0.0d);
        } else {
            model.setLng(cursor.getDouble(columnIndex5));
        }
        int columnIndex6 = cursor.getColumnIndex("isPark");
        if (columnIndex6 == -1 || cursor.isNull(columnIndex6)) {
            model.setPark(false);
        } else {
            // Any stored value other than 1, such as 0 or 2, reads back as false.
            if (cursor.getInt(columnIndex6) == 1) {
                isPark = true;
            } else {
                isPark = false;
            }
            model.setPark(isPark);
        }
        int columnIndex7 = cursor.getColumnIndex("parkGuid");
        if (columnIndex7 == -1 || cursor.isNull(columnIndex7)) {
            model.setParkGuid(null);
        } else {
            model.setParkGuid(cursor.getString(columnIndex7));
        }
    }
}
