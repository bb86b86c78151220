// Stand-in for DBFlow 3's DatabaseWrapper (DBFlow is not served by Maven Central): an open
// database, handed to the adapters' exists checks and to transactions, with the members that
// dbflow/DbFlowCompat calls.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;

public interface DatabaseWrapper {
    DatabaseStatement compileStatement(String sql);

    long updateWithOnConflict(String table, ContentValues values, String where, String[] whereArgs, int conflictAlgorithm);
}
