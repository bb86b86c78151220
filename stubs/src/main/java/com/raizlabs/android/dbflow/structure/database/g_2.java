// Stand-in for DBFlow 3's DatabaseWrapper under its renamed (R8) name, with the members that
// dbflow/DbFlowCompat calls: w = compileStatement, c = updateWithOnConflict.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;

public interface g_2 {
    f_2 w(String sql);

    long c(String table, ContentValues values, String where, String[] whereArgs, int conflictAlgorithm);
}
