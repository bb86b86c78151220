package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.a_2;
import com.raizlabs.android.dbflow.sql.language.property.f_2;
import com.raizlabs.android.dbflow.sql.language.property.h_2;
import com.raizlabs.android.dbflow.sql.language.property.j_2;

/**
 * Each name must equal a column in the CREATE TABLE and INSERT strings of ServerInfoAdapter.
 */
public final class ServerInfoColumns {
  public static final j_2<String> MODULE_PACKAGE_NAME = new j_2<String>(ServerInfo.class, "modulePackageName");

  public static final j_2<String> TAG = new j_2<String>(ServerInfo.class, "tag");

  public static final j_2<String> DEFAULT_SERVER_URL = new j_2<String>(ServerInfo.class, "defaultServerUrl");

  public static final j_2<String> API_SERVER_URL = new j_2<String>(ServerInfo.class, "apiServerUrl");

  public static final j_2<String> AUTH_SERVER_URL = new j_2<String>(ServerInfo.class, "authServerUrl");

  public static final j_2<String> TCP_SERVER = new j_2<String>(ServerInfo.class, "tcpServer");

  public static final h_2 TCP_PORT = new h_2(ServerInfo.class, "tcpPort");

  /**
   * Resolves through getColumnProperty, so unknown names throw the same exception.
   */
  public static final BaseContentProvider.b_2 PROVIDER_FACTORY = new BaseContentProvider.b_2() {
    @Override
    public f_2 a(String name) {
      return ServerInfoColumns.getColumnProperty(name);
    }
  };

  /**
   * Same order as the INSERT columns. A new array is built on each call, so callers cannot alter a
   * shared one.
   */
  public static final f_2[] getAllColumnProperties() {
    return new f_2[]{
    MODULE_PACKAGE_NAME,
    TAG,
    DEFAULT_SERVER_URL,
    API_SERVER_URL,
    AUTH_SERVER_URL,
    TCP_SERVER,
    TCP_PORT
    };
  }

  public static a_2 getColumnProperty(String columnName) {
    // Cases use backtick-quoted names, and the input goes through QueryBuilder.quoteIfNeeded first.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`modulePackageName`": {
        return MODULE_PACKAGE_NAME;
      }
      case "`tag`": {
        return TAG;
      }
      case "`defaultServerUrl`": {
        return DEFAULT_SERVER_URL;
      }
      case "`apiServerUrl`": {
        return API_SERVER_URL;
      }
      case "`authServerUrl`": {
        return AUTH_SERVER_URL;
      }
      case "`tcpServer`": {
        return TCP_SERVER;
      }
      case "`tcpPort`": {
        return TCP_PORT;
      }
      default: {
        // An unknown name throws instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
