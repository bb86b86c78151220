// Stand-in for DBFlow 3's IProperty (DBFlow is not served by Maven Central): a table column.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty extends f_2 {
}
