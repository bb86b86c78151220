package dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.database.g_2;

/**
 * Compat helpers for database statement methods.
 */
@Deprecated
public class DbFlowCompat {

    @Deprecated
    public static long queryForLong(g_2 database, String sql){
        return database.w(sql).k();
    }

    /**
     * Updates rows of a table using the given conflict algorithm.
     */
    @Deprecated
    public static long updateRows(g_2 wdb, String table, ContentValues column, String where, String[] args, int conflictAlgorithm){
        return wdb.c(table, column, where, args, conflictAlgorithm);
    }

}
