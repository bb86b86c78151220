/*
 * Declares the five DBFlow column properties of login_info and maps a column name to its property,
 * both for the adapter and for content-provider lookups through converter. The lookup uses the
 * exact, case-sensitive name after backtick quoting, so userid matches but userId throws
 * IllegalArgumentException.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class LoginInfoTable {

  /**
   * Lets a content provider turn a column name into a property. It applies the same rules as
   * getPropertyByName and throws on the same unknown names.
   */
  public static final BaseContentProvider.PropertyConverter converter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getPropertyByName(columnName);
    }
  };

  /**
   * The column name is userid in lower case, although the model field is userId.
   */
  public static final Property<String> userIdColumn = new Property<>(LoginInfo.class, "userid");

  public static final Property<String> tokenColumn = new Property<>(LoginInfo.class, "token");

  public static final Property<String> keyColumn = new Property<>(LoginInfo.class, "key");

  public static final Property<String> ticketColumn = new Property<>(LoginInfo.class, "ticket");

  public static final Property<String> userNewIdColumn = new Property<>(LoginInfo.class, "userNewId");

  public static final IProperty[] getAllColumns() {
    // Builds a new array each time, in the same order as the INSERT columns and the slots bound in
    // bindToInsertStatement.
    return new IProperty[] { userIdColumn, tokenColumn, keyColumn, ticketColumn, userNewIdColumn };
  }

  public static BaseProperty getPropertyByName(String columnName) {
    // quoteIfNeeded leaves an already backticked name as it is and wraps a bare one, so token and
    // `token` both reach the `token` case.
    String MY_BACKTICK_TABLE_NAME = QueryBuilder.quoteIfNeeded(columnName);
switch (MY_BACKTICK_TABLE_NAME) {
case "`userid`":
return userIdColumn;
case "`token`":
return tokenColumn;
case "`key`":
return keyColumn;
case "`ticket`":
return ticketColumn;
case "`userNewId`":
return userNewIdColumn;
default:
throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
}
  }
}
