// Stand-in for DBFlow 3's DatabaseStatement (DBFlow is not served by Maven Central): a compiled
// statement, with the members the tree calls.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindString(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    long simpleQueryForLong();
}
