/*
 * Maps UserInfo models to the SQLite table uinfo, keyed by a text userid and carrying an integer
 * accountstatus. Unlike the time-keyed adapters, the key here is a nullable string and the second
 * column is a primitive int. Writes go through bindToInsertStatement or bindToInsertValues, and
 * reads pair newInstance with loadFromCursor. exists counts rows through getPrimaryConditionClause
 * on userid. Column objects and name lookups come from UserInfoProperties.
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

public final class UserInfoAdapter extends ModelAdapter<com.cytavel.dalvaria.table.user.UserInfo> {
  public UserInfoAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<com.cytavel.dalvaria.table.user.UserInfo> getModelClass(
      ) {
    return com.cytavel.dalvaria.table.user.UserInfo.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties(
      ) {
    return UserInfoProperties.getAllColumns();
  }

  @Override
  public final String getInsertStatementQuery() {
    // userid binds at position 1 and accountstatus at 2, matching bindToInsertStatement. This is the reverse of the
    // time-keyed tables, where the key comes first and the text column second.
    return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
  }

  /**
   * IF NOT EXISTS lets the statement run again on an existing table. userid is the primary key, so
   * a plain INSERT of a user id that is already stored fails the key constraint.
   */
  @Override
  public final String getCreationQuery(
      ) {
    return "CREATE TABLE IF NOT EXISTS `uinfo`(`userid` TEXT,`accountstatus` INTEGER, PRIMARY KEY(`userid`));";
  }


  @Override
  public final String getCompiledStatementQuery() {
    // Same statement and column order as getInsertStatementQuery.
    return "INSERT INTO `uinfo`(`userid`,`accountstatus`) VALUES (?,?)";
  }

  /**
   * Names must be the lowercase column names: userid resolves, while userId throws
   * IllegalArgumentException.
   */
  @Override
  public final BaseProperty getProperty(String
      name) {
    return UserInfoProperties.getColumnByName(name);
  }

  /**
   * With start 0, userid fills placeholder 1 and accountstatus fills 2. A null user id binds SQL
   * NULL. The int status is widened to long for bindLong and can never be null.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      com.cytavel.dalvaria.table.user.UserInfo model, int start) {
    if (model.getUserId() != null) {
      statement.bindString(start + 1, model.getUserId());
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindLong(start + 2, model.getAccountStatus());
  }

  /**
   * A null user id is written with putNull, so the userid key is still present. The status is
   * always put as an int.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      com.cytavel.dalvaria.table.user.UserInfo model) {
    if (model.getUserId() != null) {
      contentValues.put(UserInfoProperties.userIdColumn.getCursorKey(), model.getUserId());
    } else {
      contentValues.putNull(UserInfoProperties.userIdColumn.getCursorKey());
    }
    contentValues.put(UserInfoProperties.accountStatusColumn.getCursorKey(), model.getAccountStatus());
  }


  @Override
  public final void bindToContentValues(ContentValues contentValues,
      com.cytavel.dalvaria.table.user.UserInfo model) {
    // Writes exactly the same values as bindToInsertValues.
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      com.cytavel.dalvaria.table.user.UserInfo model) {
    // Offset 0 lines the positions up with the placeholders in getInsertStatementQuery.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final boolean exists(com.cytavel.dalvaria.table.user.UserInfo model,
      DatabaseWrapper wrapper) {
    // The row counts as present when the select filtered by the clause from getPrimaryConditionClause yields more than
    // zero.
    return new Select(Method.count()).from(com.cytavel.dalvaria.table.user.UserInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * Matches on userid only; for example, a model with user id u1 selects the row whose userid is
   * u1.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(com.cytavel.dalvaria.table.user.UserInfo
      model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(UserInfoProperties.userIdColumn.eq(model.getUserId()));
    return clause;
  }

  /**
   * A column missing from the cursor (index -1) or holding NULL gives a null user id or a status
   * of 0. Columns are looked up by the lowercase names they were created with. Both fields are
   * always set, so a reused model keeps nothing from an earlier row.
   */
  @Override
  public final void loadFromCursor(Cursor cursor,
      com.cytavel.dalvaria.table.user.UserInfo model) {
    final int indexUserId = cursor.getColumnIndex("userid");
    if (indexUserId != -1 && !cursor.isNull(indexUserId)) {
      model.setUserId(cursor.getString(indexUserId));
    } else {
      model.setUserId(null);
    }
    final int indexAccountStatus = cursor.getColumnIndex("accountstatus");
    if (indexAccountStatus != -1 && !cursor.isNull(indexAccountStatus)) {
      model.setAccountStatus(cursor.getInt(indexAccountStatus));
    } else {
      model.setAccountStatus(0);
    }
  }

  /**
   * Blank model with a null user id and status 0 until loadFromCursor fills it.
   */
  @Override
  public final com.cytavel.dalvaria.table.user.UserInfo newInstance(
      ) {
    return new com.cytavel.dalvaria.table.user.UserInfo();
  }

  /**
   * Backtick-quoted form of UserInfo.TABLE_NAME, matching the SQL strings.
   */
  @Override
  public final String getTableName() {
    return "`uinfo`";
  }
}
