/*
 * Column descriptors for the hitch_location_report table, used by HitchLocationReportAdapter for
 * cursor keys, the primary-key condition and name lookup. Each property pairs the model class with
 * one column name. getProperty maps a name, quoted or not, back to one of the seven properties.
 */
package com.cytavel.dalvaria.table.hitch;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class HitchLocationReportProperties {

	// Resolves a column name to its property for content providers
	public final static BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
		@Override
		public IProperty fromName(String columnName) {
			return HitchLocationReportProperties.getProperty(columnName);
		}
	};

	/**
	 * Long-typed key column. The adapter builds its primary-key condition from it, and SQLite
	 * assigns its values.
	 */
	public final static LongProperty id = new LongProperty(HitchLocationReport.class, "id");

	/**
	 * Latitude, longitude and paxJourneyGuid are typed as String because the table stores them as
	 * TEXT.
	 */
	public final static Property<String> lat = new Property<String>(HitchLocationReport.class, "lat");

	public final static Property<String> lon = new Property<String>(HitchLocationReport.class, "lon");

	public final static Property<String> paxJourneyGuid = new Property<String>(HitchLocationReport.class, "paxJourneyGuid");

	/**
	 * pointType and productType are int properties, while gpsTimeStamp is a long, matching the
	 * model's field types.
	 */
	public final static IntProperty pointType = new IntProperty(HitchLocationReport.class, "pointType");

	public final static LongProperty gpsTimeStamp = new LongProperty(HitchLocationReport.class, "gpsTimeStamp");

	public final static IntProperty productType = new IntProperty(HitchLocationReport.class, "productType");

	public final static IProperty[] getAllColumnProperties() {
		// Returns a new array on each call, in the same order as the columns of the creation and
		// insert queries.
		return new IProperty[]{id,lat,lon,paxJourneyGuid,pointType,gpsTimeStamp,productType};
	}

	public static BaseProperty getProperty(String columnName) {
		// Quoting first means both pointType and `pointType` reach the same case. A name outside
		// these seven, including one from another table, throws IllegalArgumentException.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`" : {
				return id;
			}
			case "`lat`" : {
				return lat;
			}
			case "`lon`" : {
				return lon;
			}
			case "`paxJourneyGuid`" : {
				return paxJourneyGuid;
			}
			case "`pointType`" : {
				return pointType;
			}
			case "`gpsTimeStamp`" : {
				return gpsTimeStamp;
			}
			case "`productType`" : {
				return productType;
			}
			default :
				throw new IllegalArgumentException(
						"Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

}
