/*
 * Column descriptors for the electric ride history table. ElectricRideHistoryAdapter uses them for
 * cursor keys, the primary-key condition and column-name lookup.
 */
package com.cytavel.dalvaria.table.ebike;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class ElectricRideHistoryProperties {

	// Resolves a column name to its property for content providers
	public final static BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
		@Override
		public IProperty fromName(String columnName) {
			return ElectricRideHistoryProperties.getProperty(columnName);
		}
	};

	/**
	 * time is the long-typed primary-key column, while data holds the TEXT payload.
	 */
	public final static LongProperty time = new LongProperty(ElectricRideHistory.class, "time");

	public final static Property<String> data = new Property<String>(ElectricRideHistory.class, "data");

	public final static IProperty[] getAllColumnProperties() {
		// Builds a new array on each call, ordered time then data to match the creation and insert
		// queries.
		return new IProperty[]{time,data};
	}

	public static BaseProperty getProperty(String columnName) {
		// Quoting first lets both time and `time` reach the same case. Any other name, including a
		// column of another table, throws IllegalArgumentException.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`time`" : {
				return time;
			}
			case "`data`" : {
				return data;
			}
			default :
				throw new IllegalArgumentException(
						"Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

}
