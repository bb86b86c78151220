/*
 * Maps SearchHistory to the search_his table for DBFlow, with id as the auto-increment key. The
 * compiled insert leaves id out, and bindToInsertStatement fills slots 1 to 13 at offset 0.
 * bindToStatement instead binds id to slot 1 and shifts the rest to offset 1, which fits the
 * fourteen-column insert string. After an insert, updateAutoIncrement writes the generated key
 * into model.id. loadFromCursor fills each field by column name, and exists skips the query when
 * id is not positive.
 */
package com.cytavel.dalvaria.table.taxi;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * The model adapter for {@link SearchHistory}.
 */
public final class SearchHistoryAdapter extends ModelAdapter<SearchHistory> {



  /**
   * Constructor.
   * @param newDatabase The {@link com.raizlabs.android.dbflow.config.DatabaseDefinition}
   * @param newModelContainerAdapter The {@link com.raizlabs.android.dbflow.config.DatabaseHolder}
   */
  public SearchHistoryAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder newModelContainerAdapter, com.raizlabs.android.dbflow.config.DatabaseDefinition newDatabase) {
    super(newDatabase);
  }

  @Override
  public final void updateAutoIncrement(SearchHistory model, Number id) {
    // Converts whatever Number it is given to long, so an Integer 7 is stored as 7L.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(SearchHistory model) {
    // The long is boxed to a Number. A value of 0 means the row has not been inserted yet.
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // This name must match the id column in the creation query and the ID property.
    return "id";
  }
  @Override
  public final Class<SearchHistory> getModelClass() {
    return SearchHistory.class;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    return SearchHistoryProperties.getAllColumns();
  }

  @Override
  public final String getInsertStatementQuery() {
    // This insert string puts id in the first slot, and bindToStatement binds it there before offsetting the
    // rest by 1. The string from getCompiledStatementQuery leaves id out so the database assigns it.
    return "INSERT INTO `search_his`(`id`,`name`,`address`,`lat`,`lng`,`userId`,`adCode`,`adName`,`cityCode`,`cityName`,`poiId`,`type`,`distance`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The column order here matches getAllColumns and the slot offsets in bindToInsertStatement. distance and time are
    // stored as INTEGER, and lat and lng as REAL.
    return "CREATE TABLE IF NOT EXISTS `search_his`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`name` TEXT,`address` TEXT,`lat` REAL,`lng` REAL,`userId` TEXT,`adCode` TEXT,`adName` TEXT,`cityCode` TEXT,`cityName` TEXT,`poiId` TEXT,`type` TEXT,`distance` INTEGER,`time` INTEGER);";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders, with id left out so the database assigns it. With
    // bindToInsertStatement at start 0, name binds to slot 1 and time to slot 13.
    return "INSERT INTO `search_his`(`name`,`address`,`lat`,`lng`,`userId`,`adCode`,`adName`,`cityCode`,`cityName`,`poiId`,`type`,`distance`,`time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bindToContentValues(ContentValues values, SearchHistory model) {
    // id is added first here, because bindToInsertValues writes only the other thirteen columns.
    values.put(SearchHistoryProperties.ID.getCursorKey(), model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SearchHistory model, int start) {
    // Each slot is its position plus start. At start 0, name takes slot 1 and time slot 13. At
    // start 1, as called from bindToStatement, name takes slot 2 and time slot 14, which fits the
    // fourteen-column insert string.
    if (model.name != null) {
      statement.bindString(1 + start, model.name);
    } else {
      statement.bindNull(1 + start);
    }

    if (model.address != null) {
      statement.bindString(2 + start, model.address);
    } else {
      statement.bindNull(2 + start);
    }

    // lat and lng are primitive doubles, so they are always bound. Coordinates that were never set
    // are stored as 0.0.
    statement.bindDouble(3 + start, model.lat);

    statement.bindDouble(4 + start, model.lng);

    if (model.userId != null) {
      statement.bindString(5 + start, model.userId);
    } else {
      statement.bindNull(5 + start);
    }

    if (model.adCode != null) {
      statement.bindString(6 + start, model.adCode);
    } else {
      statement.bindNull(6 + start);
    }

    if (model.adName != null) {
      statement.bindString(7 + start, model.adName);
    } else {
      statement.bindNull(7 + start);
    }

    if (model.cityCode != null) {
      statement.bindString(8 + start, model.cityCode);
    } else {
      statement.bindNull(8 + start);
    }

    if (model.cityName != null) {
      statement.bindString(9 + start, model.cityName);
    } else {
      statement.bindNull(9 + start);
    }

    if (model.poiId != null) {
      statement.bindString(10 + start, model.poiId);
    } else {
      statement.bindNull(10 + start);
    }

    if (model.type != null) {
      statement.bindString(11 + start, model.type);
    } else {
      statement.bindNull(11 + start);
    }

    // distance is a primitive int and is always bound, widened to long.
    statement.bindLong(12 + start, model.distance);

    // time is a boxed Long. Null binds SQL NULL; otherwise the value is unboxed into bindLong.
    if (model.time != null) {
      statement.bindLong(13 + start, model.time);
    } else {
      statement.bindNull(13 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, SearchHistory model) {
    // The id takes the first slot; the other columns follow it.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, SearchHistory model) {
    if (model.name != null) {
      contentValues.put(SearchHistoryProperties.NAME.getCursorKey(), model.name);
    } else {
      contentValues.putNull(SearchHistoryProperties.NAME.getCursorKey());
    }

    if (model.address != null) {
      contentValues.put(SearchHistoryProperties.ADDRESS.getCursorKey(), model.address);
    } else {
      contentValues.putNull(SearchHistoryProperties.ADDRESS.getCursorKey());
    }

    // The doubles are boxed to Double for ContentValues.put.
    contentValues.put(SearchHistoryProperties.LAT.getCursorKey(), model.lat);

    contentValues.put(SearchHistoryProperties.LNG.getCursorKey(), model.lng);

    if (model.userId != null) {
      contentValues.put(SearchHistoryProperties.USER_ID.getCursorKey(), model.userId);
    } else {
      contentValues.putNull(SearchHistoryProperties.USER_ID.getCursorKey());
    }

    if (model.adCode != null) {
      contentValues.put(SearchHistoryProperties.AD_CODE.getCursorKey(), model.adCode);
    } else {
      contentValues.putNull(SearchHistoryProperties.AD_CODE.getCursorKey());
    }

    if (model.adName != null) {
      contentValues.put(SearchHistoryProperties.AD_NAME.getCursorKey(), model.adName);
    } else {
      contentValues.putNull(SearchHistoryProperties.AD_NAME.getCursorKey());
    }

    if (model.cityCode != null) {
      contentValues.put(SearchHistoryProperties.CITY_CODE.getCursorKey(), model.cityCode);
    } else {
      contentValues.putNull(SearchHistoryProperties.CITY_CODE.getCursorKey());
    }

    if (model.cityName != null) {
      contentValues.put(SearchHistoryProperties.CITY_NAME.getCursorKey(), model.cityName);
    } else {
      contentValues.putNull(SearchHistoryProperties.CITY_NAME.getCursorKey());
    }

    if (model.poiId != null) {
      contentValues.put(SearchHistoryProperties.POI_ID.getCursorKey(), model.poiId);
    } else {
      contentValues.putNull(SearchHistoryProperties.POI_ID.getCursorKey());
    }

    if (model.type != null) {
      contentValues.put(SearchHistoryProperties.TYPE.getCursorKey(), model.type);
    } else {
      contentValues.putNull(SearchHistoryProperties.TYPE.getCursorKey());
    }

    // distance is written as an Integer even when it is 0.
    contentValues.put(SearchHistoryProperties.DISTANCE.getCursorKey(), model.distance);

    // The same null rule as the statement binding applies, so a null time becomes an explicit
    // NULL.
    if (model.time != null) {
      contentValues.put(SearchHistoryProperties.TIME.getCursorKey(), model.time);
    } else {
      contentValues.putNull(SearchHistoryProperties.TIME.getCursorKey());
    }
  }

  @Override
  public final void loadFromCursor(Cursor cursor, SearchHistory model) {
    // A missing or NULL id gives 0, which exists then reports as not stored.
    int index_Id = cursor.getColumnIndex("id");
    if (index_Id != -1 && !cursor.isNull(index_Id)) {
      model.id = cursor.getLong(index_Id);
    } else {
      model.id = 0;
    }

    int index_Name = cursor.getColumnIndex("name");
    if (index_Name != -1 && !cursor.isNull(index_Name)) {
      model.name = cursor.getString(index_Name);
    } else {
      model.name = null;
    }

    int index_Address = cursor.getColumnIndex("address");
    if (index_Address != -1 && !cursor.isNull(index_Address)) {
      model.address = cursor.getString(index_Address);
    } else {
      model.address = null;
    }

    // A missing or NULL coordinate becomes 0.0, which cannot be told apart from a real zero.
    int index_Lat = cursor.getColumnIndex("lat");
    if (index_Lat != -1 && !cursor.isNull(index_Lat)) {
      model.lat = cursor.getDouble(index_Lat);
    } else {
      model.lat = 0;
    }

    int index_Lng = cursor.getColumnIndex("lng");
    if (index_Lng != -1 && !cursor.isNull(index_Lng)) {
      model.lng = cursor.getDouble(index_Lng);
    } else {
      model.lng = 0;
    }

    int index_UserId = cursor.getColumnIndex("userId");
    if (index_UserId != -1 && !cursor.isNull(index_UserId)) {
      model.userId = cursor.getString(index_UserId);
    } else {
      model.userId = null;
    }

    int index_AdCode = cursor.getColumnIndex("adCode");
    if (index_AdCode != -1 && !cursor.isNull(index_AdCode)) {
      model.adCode = cursor.getString(index_AdCode);
    } else {
      model.adCode = null;
    }

    int index_AdName = cursor.getColumnIndex("adName");
    if (index_AdName != -1 && !cursor.isNull(index_AdName)) {
      model.adName = cursor.getString(index_AdName);
    } else {
      model.adName = null;
    }

    int index_CityCode = cursor.getColumnIndex("cityCode");
    if (index_CityCode != -1 && !cursor.isNull(index_CityCode)) {
      model.cityCode = cursor.getString(index_CityCode);
    } else {
      model.cityCode = null;
    }

    int index_CityName = cursor.getColumnIndex("cityName");
    if (index_CityName != -1 && !cursor.isNull(index_CityName)) {
      model.cityName = cursor.getString(index_CityName);
    } else {
      model.cityName = null;
    }

    int index_PoiId = cursor.getColumnIndex("poiId");
    if (index_PoiId != -1 && !cursor.isNull(index_PoiId)) {
      model.poiId = cursor.getString(index_PoiId);
    } else {
      model.poiId = null;
    }

    int index_Type = cursor.getColumnIndex("type");
    if (index_Type != -1 && !cursor.isNull(index_Type)) {
      model.type = cursor.getString(index_Type);
    } else {
      model.type = null;
    }

    // A missing or NULL distance becomes 0.
    int index_Distance = cursor.getColumnIndex("distance");
    if (index_Distance != -1 && !cursor.isNull(index_Distance)) {
      model.distance = cursor.getInt(index_Distance);
    } else {
      model.distance = 0;
    }

    // Unlike distance, time stays null when the column is missing or NULL, because the field is
    // boxed.
    int index_Time = cursor.getColumnIndex("time");
    if (index_Time != -1 && !cursor.isNull(index_Time)) {
      model.time = cursor.getLong(index_Time);
    } else {
      model.time = null;
    }
  }

  @Override
  public final boolean exists(SearchHistory model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
    // The && short-circuits: a fresh model with id 0 returns false with no query, while a model
    // with id 5 counts the rows whose id is 5.
    return model.id > 0 && new Select(Method.count()).from(SearchHistory.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }
  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(SearchHistory model) {
    com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
    // Rows are matched on id alone.
    clause.and(SearchHistoryProperties.ID.eq(model.id));
    return clause;
  }
  @Override
  public final String getTableName() {
    // The table name carries backticks, the same way it is quoted in the SQL strings above.
    return "`search_his`";
  }
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    // Delegates to SearchHistoryProperties, which throws IllegalArgumentException for a name
    // outside this table.
    return SearchHistoryProperties.getProperty(columnName);
  }

  @Override
  public final SearchHistory newInstance() {
    // Returns an empty model with id 0 for loadFromCursor to fill.
    return new SearchHistory();
  }
}
