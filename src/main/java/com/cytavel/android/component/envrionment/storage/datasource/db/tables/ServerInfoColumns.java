/*
 * DBFlow property descriptors for the seven server_info columns, used to build typed query
 * conditions such as the key clause in ServerInfoAdapter. getColumnProperty maps a column name to
 * its descriptor and serves both the adapter's getProperty and PROVIDER_FACTORY.
 * getAllColumnProperties lists the descriptors in table column order.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ServerInfoColumns {
  /**
   * Each name string here must match exactly the column names in ServerInfoAdapter's SQL and
   * cursor lookups.
   */
  public static final Property<String> MODULE_PACKAGE_NAME = new Property<String>(ServerInfo.class, "modulePackageName");

  public static final Property<String> TAG = new Property<String>(ServerInfo.class, "tag");

  public static final Property<String> DEFAULT_SERVER_URL = new Property<String>(ServerInfo.class, "defaultServerUrl");

  public static final Property<String> API_SERVER_URL = new Property<String>(ServerInfo.class, "apiServerUrl");

  public static final Property<String> AUTH_SERVER_URL = new Property<String>(ServerInfo.class, "authServerUrl");

  public static final Property<String> TCP_SERVER = new Property<String>(ServerInfo.class, "tcpServer");

  /**
   * IntProperty rather than Property<String> because tcpPort is the one INTEGER column.
   */
  public static final IntProperty TCP_PORT = new IntProperty(ServerInfo.class, "tcpPort");

  /**
   * Content-provider hook that maps a name to a property under the same rules and exception as
   * getColumnProperty.
   */
  public static final BaseContentProvider.PropertyConverter PROVIDER_FACTORY = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return ServerInfoColumns.getColumnProperty(name);
    }
  };

  public static final IProperty[] getAllColumnProperties() {
    // Builds a new array on each call, so a caller can change it without affecting others; the
    // order matches the insert columns.
    return new IProperty[]{
    MODULE_PACKAGE_NAME,
    TAG,
    DEFAULT_SERVER_URL,
    API_SERVER_URL,
    AUTH_SERVER_URL,
    TCP_SERVER,
    TCP_PORT
    };
  }

  public static BaseProperty getColumnProperty(String columnName) {
    // Cases use backtick-quoted names, and the input goes through QueryBuilder.quoteIfNeeded first.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      // Because of the quoting step, "tag" and "`tag`" both resolve to TAG; the switch matches
      // strings case-sensitively.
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
        // Any name outside these seven columns ends here, including column names from other
        // tables.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
