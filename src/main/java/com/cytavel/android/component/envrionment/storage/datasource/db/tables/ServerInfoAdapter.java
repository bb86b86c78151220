/*
 * DBFlow model adapter that converts ServerInfo objects to and from server_info rows. Inserts bind
 * the seven fields either by position or as ContentValues, reads copy cursor columns back by name,
 * and existence checks count the rows that match the package-and-tag key. Column metadata comes
 * from ServerInfoColumns. Null strings are written as SQL NULL, while the primitive port is always
 * written as a number.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * Maps ServerInfo to server_info. The column order in getInsertStatementQuery(), the bind positions in bindToInsertStatement() and
 * getAllColumnProperties() must stay identical.
 */
public final class ServerInfoAdapter extends ModelAdapter<ServerInfo> {

  public ServerInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder,
      com.raizlabs.android.dbflow.config.DatabaseDefinition module) {
    super(module);
  }

  @Override
  public final Class<ServerInfo> getModelClass() {
    return ServerInfo.class;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    // Throws IllegalArgumentException, through ServerInfoColumns, for any name that is not one of
    // the seven columns.
    return ServerInfoColumns.getColumnProperty(columnName);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    // Returns a new array on each call, in the same order as the insert columns.
    return ServerInfoColumns.getAllColumnProperties();
  }

  @Override
  public final void bindToContentValues(ContentValues values, ServerInfo model) {
    // Content values are the same for every use, so this delegates to bindToInsertValues().
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ServerInfo model) {
    // A start of 0 binds placeholders 1 to 7 for a standalone insert.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ServerInfo model) {
    // Each string field is put when non-null and putNull otherwise, so all seven keys are present
    // in values even for unset fields.
    if (model.getModulePackageName()!=null) {
      values.put(ServerInfoColumns.MODULE_PACKAGE_NAME.getCursorKey(), model.getModulePackageName());
    } else {
      values.putNull(ServerInfoColumns.MODULE_PACKAGE_NAME.getCursorKey());
    }
    if (model.getTag()!=null) {
      values.put(ServerInfoColumns.TAG.getCursorKey(), model.getTag());
    } else {
      values.putNull(ServerInfoColumns.TAG.getCursorKey());
    }
    if (model.getDefaultServerUrl()!=null) {
      values.put(ServerInfoColumns.DEFAULT_SERVER_URL.getCursorKey(), model.getDefaultServerUrl());
    } else {
      values.putNull(ServerInfoColumns.DEFAULT_SERVER_URL.getCursorKey());
    }
    if (model.getApiServerUrl()!=null) {
      values.put(ServerInfoColumns.API_SERVER_URL.getCursorKey(), model.getApiServerUrl());
    } else {
      values.putNull(ServerInfoColumns.API_SERVER_URL.getCursorKey());
    }
    if (model.getAuthServerUrl()!=null) {
      values.put(ServerInfoColumns.AUTH_SERVER_URL.getCursorKey(), model.getAuthServerUrl());
    } else {
      values.putNull(ServerInfoColumns.AUTH_SERVER_URL.getCursorKey());
    }
    if (model.getTcpServer()!=null) {
      values.put(ServerInfoColumns.TCP_SERVER.getCursorKey(), model.getTcpServer());
    } else {
      values.putNull(ServerInfoColumns.TCP_SERVER.getCursorKey());
    }
    // The port is primitive and always written, so an unset port is stored as 0, not NULL.
    values.put(ServerInfoColumns.TCP_PORT.getCursorKey(), model.getTcpPort());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ServerInfo model, int start) {
    // Position plus start must match placeholder order in getInsertStatementQuery(). With start 0, modulePackageName is
    // 1 and tcpPort is 7.
    if (model.getModulePackageName()!=null) {
      statement.bindString(1 + start, model.getModulePackageName());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getTag()!=null) {
      statement.bindString(2 + start, model.getTag());
    } else {
      statement.bindNull(2 + start);
    }
    if (model.getDefaultServerUrl()!=null) {
      statement.bindString(3 + start, model.getDefaultServerUrl());
    } else {
      statement.bindNull(3 + start);
    }
    if (model.getApiServerUrl()!=null) {
      statement.bindString(4 + start, model.getApiServerUrl());
    } else {
      statement.bindNull(4 + start);
    }
    if (model.getAuthServerUrl()!=null) {
      statement.bindString(5 + start, model.getAuthServerUrl());
    } else {
      statement.bindNull(5 + start);
    }
    if (model.getTcpServer()!=null) {
      statement.bindString(6 + start, model.getTcpServer());
    } else {
      statement.bindNull(6 + start);
    }
    // bindLong widens the int port; 7 + start is the last placeholder, matching the seventh column
    // in the insert query.
    statement.bindLong(7 + start, model.getTcpPort());
  }

  @Override
  public final boolean exists(ServerInfo model,
      com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
    // True only when the query on the primary-key clause from getPrimaryConditionClause(model) yields more than zero.
    return new Select(Method.count())
    .from(ServerInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) >  0;
  }

  @Override
  public final String getInsertStatementQuery() {
    // With no conflict clause, a second row with the same non-null package and tag fails on the
    // composite primary key.
    return "INSERT INTO `server_info`(`modulePackageName`,`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(ServerInfo model) {
    com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
    // Both key columns are needed: the same package may have several tags, matching the PRIMARY
    // KEY in getCreationQuery().
    clause.and(ServerInfoColumns.MODULE_PACKAGE_NAME.eq(model.getModulePackageName()));
    clause.and(ServerInfoColumns.TAG.eq(model.getTag()));
    return clause;
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted, the same way as the table name in the SQL strings of this adapter.
    return "`server_info`";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this do nothing when the table already exists, so a column added here
    // does not reach existing tables.
    return "CREATE TABLE IF NOT EXISTS `server_info`(`modulePackageName` TEXT,`tag` TEXT,`defaultServerUrl` TEXT,`apiServerUrl` TEXT,`authServerUrl` TEXT,`tcpServer` TEXT,`tcpPort` INTEGER, PRIMARY KEY(`modulePackageName`,`tag`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Uses the same insert statement as getInsertStatementQuery().
    return getInsertStatementQuery();
  }

  @Override
  public final ServerInfo newInstance() {
    // Starts with all strings null and the port 0, before loadFromCursor fills it in.
    return new ServerInfo();
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ServerInfo model) {
    // Columns are found by name, so cursor column order does not matter; a column missing from the
    // cursor (index -1) or holding NULL sets the field to null.
    int columnIndex_modulePackageName = cursor.getColumnIndex("modulePackageName");
    if(columnIndex_modulePackageName != -1 && !cursor.isNull(columnIndex_modulePackageName)) {
      model.setModulePackageName(cursor.getString(columnIndex_modulePackageName));
    } else {
      model.setModulePackageName(null);
    }
    int columnIndex_tag = cursor.getColumnIndex("tag");
    if(columnIndex_tag != -1 && !cursor.isNull(columnIndex_tag)) {
      model.setTag(cursor.getString(columnIndex_tag));
    } else {
      model.setTag(null);
    }
    int columnIndex_defaultServerUrl = cursor.getColumnIndex("defaultServerUrl");
    if(columnIndex_defaultServerUrl != -1 && !cursor.isNull(columnIndex_defaultServerUrl)) {
      model.setDefaultServerUrl(cursor.getString(columnIndex_defaultServerUrl));
    } else {
      model.setDefaultServerUrl(null);
    }
    int columnIndex_apiServerUrl = cursor.getColumnIndex("apiServerUrl");
    if(columnIndex_apiServerUrl != -1 && !cursor.isNull(columnIndex_apiServerUrl)) {
      model.setApiServerUrl(cursor.getString(columnIndex_apiServerUrl));
    } else {
      model.setApiServerUrl(null);
    }
    int columnIndex_authServerUrl = cursor.getColumnIndex("authServerUrl");
    if(columnIndex_authServerUrl != -1 && !cursor.isNull(columnIndex_authServerUrl)) {
      model.setAuthServerUrl(cursor.getString(columnIndex_authServerUrl));
    } else {
      model.setAuthServerUrl(null);
    }
    int columnIndex_tcpServer = cursor.getColumnIndex("tcpServer");
    if(columnIndex_tcpServer != -1 && !cursor.isNull(columnIndex_tcpServer)) {
      model.setTcpServer(cursor.getString(columnIndex_tcpServer));
    } else {
      model.setTcpServer(null);
    }
    // A missing or NULL port becomes 0, the same value an unset port is written as.
    int columnIndex_tcpPort = cursor.getColumnIndex("tcpPort");
    if(columnIndex_tcpPort != -1 && !cursor.isNull(columnIndex_tcpPort)) {
      model.setTcpPort(cursor.getInt(columnIndex_tcpPort));
    } else {
      model.setTcpPort(0);
    }
  }
}
