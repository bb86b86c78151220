// Stand-in for DBFlow 3's SQLiteType (DBFlow is not served by Maven Central): the column types
// the tree's migrations add.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER,
    TEXT
}
