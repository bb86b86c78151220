// Stand-in for DBFlow 3's DatabaseStatement (DBFlow is not served by Maven Central): a compiled
// statement; the tree binds through both these names and the renamed ones of f_2.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement extends f_2 {
    void bindString(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);
}
