/*
 * Declares the time (long) and data (string) columns of bad_credit_history. getColumnByName maps a
 * name to one of them; the adapter's getProperty and the PROPERTY_FACTORY converter both rely on
 * it.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class BadCreditHistoryProperties {

  public static final BaseContentProvider.PropertyConverter PROPERTY_FACTORY =
      new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String
            columnName) {
          return getColumnByName(columnName);
        }
      };

  public static final LongProperty timeColumn = new LongProperty(BadCreditHistoryTable.class, "time");

  public static final Property<String> dataColumn = new Property<>(BadCreditHistoryTable.class, "data");

  /**
   * A new array each call, in time, data order like the insert columns.
   */
  public static final IProperty[] getAllColumns() {
    return new IProperty[] {timeColumn,dataColumn};
  }

  public static BaseProperty getColumnByName(String columnName) {
    // Quoting first makes time and `time` hit the same case; any other name throws
    // IllegalArgumentException.
    final String name = QueryBuilder.quoteIfNeeded(columnName);
    switch (name) {
      case"`time`": {
        return timeColumn;
      }
      case "`data`": {
        return dataColumn;
      }
    default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
