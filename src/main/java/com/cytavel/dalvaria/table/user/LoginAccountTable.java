/*
 * Declares the DBFlow column properties of the login_account table and resolves a column name to
 * its property, both for the adapter and for content-provider queries through converter. Names are
 * matched after backtick quoting. Any name other than account or date throws
 * IllegalArgumentException.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class LoginAccountTable {

  public static final BaseContentProvider.PropertyConverter converter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getPropertyByName(columnName);
    }
  };

  public static final Property<String> accountColumn = new Property<>(LoginAccount.class, "account");

  public static final Property<Date> dateColumn = new Property<>(LoginAccount.class, "date");

  /**
   * Returns a fresh array on each call, in the same order as the INSERT columns.
   */
  public static final IProperty[] getAllColumns() {
    return new IProperty[] { accountColumn, dateColumn };
  }

  public static BaseProperty getPropertyByName(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both date and `date` reach the `date` case.
    // The match is case-sensitive.
    String MY_BACKTICK_TABLE_NAME = QueryBuilder.quoteIfNeeded(columnName);
switch (MY_BACKTICK_TABLE_NAME) {
case "`account`":
return accountColumn;
case "`date`":
return dateColumn;
default:
throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
}
  }
}
