/*
 * Maps AliRideCardHistoryTable models to the SQLite table ali_ridecard_history, where each row
 * holds a long time as its primary key and a nullable text data. Writes go through
 * bindToInsertStatement or bindToInsertValues, and bindToStatement and bindToContentValues
 * delegate to them. Reads pair newInstance with loadFromCursor. exists counts rows through
 * getPrimaryConditionClause, so time alone identifies a row. Column objects and name lookups come
 * from AliRideCardHistoryProperties.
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

public final class AliRideCardHistoryAdapter extends ModelAdapter<com.cytavel.dalvaria.table.user.AliRideCardHistoryTable> {
  public AliRideCardHistoryAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.cytavel.dalvaria.table.user.AliRideCardHistoryTable> getModelClass(
      ) {
    return com.cytavel.dalvaria.table.user.AliRideCardHistoryTable.class;
  }

  /**
   * The order is time, then data, the same as the insert columns.
   */
  @Override
  public final IProperty[] getAllColumnProperties(
      ) {
    return AliRideCardHistoryProperties.getAllColumns();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order must match the binding order in bindToInsertStatement: time at position 1, data at position 2.
    return "INSERT INTO `ali_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  /**
   * IF NOT EXISTS lets this run on a database that already has the table. Because time is the
   * primary key, a plain INSERT with a time that is already stored fails the key constraint.
   */
  @Override
  public final String getCreationQuery(
      ) {
    return "CREATE TABLE IF NOT EXISTS `ali_ridecard_history`(`time` INTEGER,`data` TEXT, PRIMARY KEY(`time`));";
  }


  @Override
  public final String getCompiledStatementQuery() {
    // Same statement and column order as getInsertStatementQuery.
    return "INSERT INTO `ali_ridecard_history`(`time`,`data`) VALUES (?,?)";
  }

  /**
   * An unknown name does not return null: getColumnByName throws IllegalArgumentException.
   */
  @Override
  public final BaseProperty getProperty(String
      name) {
    return AliRideCardHistoryProperties.getColumnByName(name);
  }

  /**
   * start shifts both positions. With start 0, time fills placeholder 1 and data fills placeholder
   * 2; with start 3 they fill 4 and 5. A null data binds SQL NULL instead of reaching bindString.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model, int start) {
    statement.bindLong(start + 1, model.getTime());
    if (model.getData() != null) {
      statement.bindString(start + 2, model.getData());
    } else {
      statement.bindNull(start + 2);
    }
  }

  /**
   * Keys come from each property's cursor key. A null data is written with putNull, so the data
   * key is still present and holds null.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model) {
    contentValues.put(AliRideCardHistoryProperties.timeColumn.getCursorKey(), model.getTime());
    if (model.getData() != null) {
      contentValues.put(AliRideCardHistoryProperties.dataColumn.getCursorKey(), model.getData());
    } else {
      contentValues.putNull(AliRideCardHistoryProperties.dataColumn.getCursorKey());
    }
  }


  @Override
  public final void bindToContentValues(ContentValues contentValues,
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model) {
    // Writes exactly the same values as bindToInsertValues.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model) {
    // Offset 0 lines the positions up with the placeholders in getInsertStatementQuery.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model,
      DatabaseWrapper wrapper) {
    // The row counts as present when the select filtered by the clause from getPrimaryConditionClause yields more than
    // zero.
    return new Select(Method.count()).from(com.cytavel.dalvaria.table.user.AliRideCardHistoryTable.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * Only time is matched: a model with time 42 yields a condition on time equal to 42, whatever
   * its data holds.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(AliRideCardHistoryProperties.timeColumn.eq(model.getTime()));
    return clause;
  }

  /**
   * getColumnIndex gives -1 for a column the cursor lacks, so a missing or NULL time becomes 0 and
   * a missing or NULL data becomes null. Both fields are always set, so a reused model keeps
   * nothing from an earlier row.
   */
  @Override
  public final void loadFromCursor(Cursor cursor,
      com.cytavel.dalvaria.table.user.AliRideCardHistoryTable model) {
    final int indexTime = cursor.getColumnIndex("time");
    if (indexTime != -1 && !cursor.isNull(indexTime)) {
      model.setTime(cursor.getLong(indexTime));
    } else {
      model.setTime(0);
    }
    final int indexData = cursor.getColumnIndex("data");
    if (indexData != -1 && !cursor.isNull(indexData)) {
      model.setData(cursor.getString(indexData));
    } else {
      model.setData(null);
    }
  }

  /**
   * Blank model; loadFromCursor overwrites both of its fields.
   */
  @Override
  public final com.cytavel.dalvaria.table.user.AliRideCardHistoryTable newInstance(
      ) {
    return new com.cytavel.dalvaria.table.user.AliRideCardHistoryTable();
  }

  /**
   * Quoted with backticks like the names in the SQL strings, unlike the unquoted TABLE_NAME on the
   * model.
   */
  @Override
  public final String getTableName() {
    return "`ali_ridecard_history`";
  }
}
