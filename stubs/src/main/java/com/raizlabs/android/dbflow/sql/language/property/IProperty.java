// Stand-in for DBFlow 3's IProperty (DBFlow is not served by Maven Central): a table column.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The column name, as a ContentValues key. */
    String getCursorKey();
}
