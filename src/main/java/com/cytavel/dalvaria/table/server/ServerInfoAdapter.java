/*
 * Maps ServerInfo to the server_info table for DBFlow. Writes go through bindToInsertStatement for
 * prepared statements or bindToInsertValues for ContentValues, and reads go through
 * loadFromCursor, which fills a model from newInstance column by column. The key is the text tag
 * supplied by the model rather than a generated id, so both insert strings list all six columns
 * and the statement binders start at offset 0. exists and getPrimaryConditionClause both identify
 * a row by tag alone.
 */
package com.cytavel.dalvaria.table.server;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

/**
 * The model adapter for {@link ServerInfo}.
 */
public final class ServerInfoAdapter extends ModelAdapter<ServerInfo> {



  /**
   * Constructor.
   * @param newDatabase The {@link com.raizlabs.android.dbflow.config.DatabaseDefinition}
   * @param newModelContainerAdapter The {@link com.raizlabs.android.dbflow.config.DatabaseHolder}
   */
  public ServerInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder newModelContainerAdapter, com.raizlabs.android.dbflow.config.DatabaseDefinition newDatabase) {
    super(newDatabase);
  }
  @Override
  public final Class<ServerInfo> getModelClass() {
    return ServerInfo.class;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    // Returns the six properties in the same order as the insert strings list their columns, with
    // tag first.
    return ServerInfoProperties.getAllColumns();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Both insert strings name all six columns, tag included, because the model supplies the key
    // and no column is generated. The column order must match the slots bound in bindToInsertStatement.
    return "INSERT INTO `server_info`(`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so a column added here does not reach a
    // database that already holds server_info.
    return "CREATE TABLE IF NOT EXISTS `server_info`(`tag` TEXT,`defaultServerUrl` TEXT,`apiServerUrl` TEXT,`authServerUrl` TEXT,`tcpServer` TEXT,`tcpPort` INTEGER, PRIMARY KEY(`tag`));";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The text is the same as getInsertStatementQuery. Both pair with bindToInsertStatement at
    // offset 0, because no column is left for the database to fill.
    return "INSERT INTO `server_info`(`tag`,`defaultServerUrl`,`apiServerUrl`,`authServerUrl`,`tcpServer`,`tcpPort`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final void bindToContentValues(ContentValues values, ServerInfo model) {
    // This is the same as bindToInsertValues, because there is no generated id to add ahead of the other columns.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ServerInfo model, int start) {
    // Each text column binds SQL NULL instead of passing null to bindString. The slot is the
    // column position plus start, so at start 0 tag takes slot 1 and tcpServer takes slot 5.
    if (model.getTag() != null) {
      statement.bindString(1 + start, model.getTag());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getDefaultServerUrl() != null) {
      statement.bindString(2 + start, model.getDefaultServerUrl());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getApiServerUrl() != null) {
      statement.bindString(3 + start, model.getApiServerUrl());
    } else {
      statement.bindNull(3 + start);
    }

    if (model.getAuthServerUrl() != null) {
      statement.bindString(4 + start, model.getAuthServerUrl());
    } else {
      statement.bindNull(4 + start);
    }

    if (model.getTcpServer() != null) {
      statement.bindString(5 + start, model.getTcpServer());
    } else {
      statement.bindNull(5 + start);
    }

    // The port is a primitive int and never null, so it is always bound, widened to long. For
    // example 8080 is stored as INTEGER 8080.
    statement.bindLong(6 + start, model.getTcpPort());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, ServerInfo model) {
    // Offset 0 works here because tag is already the first column of the statement and no id slot
    // comes before it.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, ServerInfo model) {
    // Null fields are written with putNull, so the key is present with an explicit NULL rather
    // than left out of the ContentValues.
    if (model.getTag() != null) {
      contentValues.put(ServerInfoProperties.TAG.getCursorKey(), model.getTag());
    } else {
      contentValues.putNull(ServerInfoProperties.TAG.getCursorKey());
    }

    if (model.getDefaultServerUrl() != null) {
      contentValues.put(ServerInfoProperties.DEFAULT_SERVER_URL.getCursorKey(), model.getDefaultServerUrl());
    } else {
      contentValues.putNull(ServerInfoProperties.DEFAULT_SERVER_URL.getCursorKey());
    }

    if (model.getApiServerUrl() != null) {
      contentValues.put(ServerInfoProperties.API_SERVER_URL.getCursorKey(), model.getApiServerUrl());
    } else {
      contentValues.putNull(ServerInfoProperties.API_SERVER_URL.getCursorKey());
    }

    if (model.getAuthServerUrl() != null) {
      contentValues.put(ServerInfoProperties.AUTH_SERVER_URL.getCursorKey(), model.getAuthServerUrl());
    } else {
      contentValues.putNull(ServerInfoProperties.AUTH_SERVER_URL.getCursorKey());
    }

    if (model.getTcpServer() != null) {
      contentValues.put(ServerInfoProperties.TCP_SERVER.getCursorKey(), model.getTcpServer());
    } else {
      contentValues.putNull(ServerInfoProperties.TCP_SERVER.getCursorKey());
    }

    // The int is boxed to Integer for ContentValues.put, and it is written even when it is 0.
    contentValues.put(ServerInfoProperties.TCP_PORT.getCursorKey(), model.getTcpPort());
  }

  @Override
  public final void loadFromCursor(Cursor cursor, ServerInfo model) {
    // getColumnIndex gives -1 when the cursor lacks the column, for example under a narrower
    // projection. The field is then set to null, which overwrites whatever value the model held
    // before.
    int index_Tag = cursor.getColumnIndex("tag");
    if (index_Tag != -1 && !cursor.isNull(index_Tag)) {
      model.setTag(cursor.getString(index_Tag));
    } else {
      model.setTag(null);
    }

    int index_DefaultServerUrl = cursor.getColumnIndex("defaultServerUrl");
    if (index_DefaultServerUrl != -1 && !cursor.isNull(index_DefaultServerUrl)) {
      model.setDefaultServerUrl(cursor.getString(index_DefaultServerUrl));
    } else {
      model.setDefaultServerUrl(null);
    }

    int index_ApiServerUrl = cursor.getColumnIndex("apiServerUrl");
    if (index_ApiServerUrl != -1 && !cursor.isNull(index_ApiServerUrl)) {
      model.setApiServerUrl(cursor.getString(index_ApiServerUrl));
    } else {
      model.setApiServerUrl(null);
    }

    int index_AuthServerUrl = cursor.getColumnIndex("authServerUrl");
    if (index_AuthServerUrl != -1 && !cursor.isNull(index_AuthServerUrl)) {
      model.setAuthServerUrl(cursor.getString(index_AuthServerUrl));
    } else {
      model.setAuthServerUrl(null);
    }

    int index_TcpServer = cursor.getColumnIndex("tcpServer");
    if (index_TcpServer != -1 && !cursor.isNull(index_TcpServer)) {
      model.setTcpServer(cursor.getString(index_TcpServer));
    } else {
      model.setTcpServer(null);
    }

    // A missing or NULL port falls back to 0, because the field cannot hold null.
    int index_TcpPort = cursor.getColumnIndex("tcpPort");
    if (index_TcpPort != -1 && !cursor.isNull(index_TcpPort)) {
      model.setTcpPort(cursor.getInt(index_TcpPort));
    } else {
      model.setTcpPort(0);
    }
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(ServerInfo model) {
    com.raizlabs.android.dbflow.sql.language.ConditionGroup clause = com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
    // The clause tests only the tag. exists counts rows through this clause.
    clause.and(ServerInfoProperties.TAG.eq(model.getTag()));
    return clause;
  }
  @Override
  public final String getTableName() {
    // The table name carries backticks, the same way it is quoted in the SQL strings above.
    return "`server_info`";
  }
  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    return ServerInfoProperties.getProperty(columnName);
  }

  @Override
  public final boolean exists(ServerInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
    // The count query runs for every model, since no key value is checked first. It returns true
    // when at least one row has the model's tag.
    return new Select(Method.count()).from(ServerInfo.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }



  @Override
  public final ServerInfo newInstance() {
    // Returns an empty bean for loadFromCursor to fill.
    return new ServerInfo();
  }
}
