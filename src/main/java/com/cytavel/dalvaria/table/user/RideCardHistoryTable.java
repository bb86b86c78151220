/*
 * Declares the time and data column properties of hello_ridecard_history and resolves a column
 * name to its property, for the adapter and for content-provider lookups through converter. time
 * is a LongProperty, so comparisons such as eq in the adapter take a long. Any name other than
 * time or data throws IllegalArgumentException.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RideCardHistoryTable {

  public static final BaseContentProvider.PropertyConverter converter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return getPropertyByName(columnName);
    }
  };

  public static final LongProperty timeColumn = new LongProperty(HelloRideCardHistoryTable.class, "time");

  public static final Property<String> dataColumn = new Property<>(HelloRideCardHistoryTable.class, "data");

  public static final IProperty[] getAllColumns() {
    // Returns a new array on each call, ordered time then data like the INSERT columns.
    return new IProperty[] { timeColumn, dataColumn };
  }

  public static BaseProperty getPropertyByName(String columnName) {
    // Backtick quoting is applied first, so time and `time` both match.
    String MY_BACKTICK_TABLE_NAME = QueryBuilder.quoteIfNeeded(columnName);
switch (MY_BACKTICK_TABLE_NAME) {
case "`time`":
return timeColumn;
case "`data`":
return dataColumn;
default:
throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
}
  }
}
