/*
 * Describes the uinfo columns, userid as a string and accountstatus as an int, and resolves column
 * names to them for UserInfoAdapter.getProperty and the content-provider converter.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class UserInfoProperties {

  public static final BaseContentProvider.PropertyConverter PROPERTY_FACTORY =
      new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String
            columnName) {
          return getColumnByName(columnName);
        }
      };

  public static final Property<String> userIdColumn = new Property<>(com.cytavel.dalvaria.table.user.UserInfo.class, "userid");

  public static final IntProperty accountStatusColumn = new IntProperty(com.cytavel.dalvaria.table.user.UserInfo.class, "accountstatus");

  /**
   * A new array each call, ordered userid then accountstatus like the insert columns.
   */
  public static final IProperty[] getAllColumns() {
    return new IProperty[] {userIdColumn,accountStatusColumn};
  }

  public static BaseProperty getColumnByName(String columnName) {
    // Quoting first lets userid and `userid` reach the same case. Matching is case-sensitive
    // against the lowercase column names, so the field-style userId throws
    // IllegalArgumentException.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case"`userid`": {
        return userIdColumn;
      }
      case "`accountstatus`": {
        return accountStatusColumn;
      }
    default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
