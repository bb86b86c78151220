package dbflow;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Compat helpers for database statement methods.
 */
@Deprecated
public class DbFlowCompat {

    @Deprecated
    public static long queryForLong(DatabaseWrapper database, String sql){
        return database.compileStatement(sql).simpleQueryForLong();
    }

    /**
     * Updates rows of a table using the given conflict algorithm.
     */
    @Deprecated
    public static long updateRows(DatabaseWrapper wdb, String table, ContentValues column, String where, String[] args, int conflictAlgorithm){
        return wdb.updateWithOnConflict(table, column, where, args, conflictAlgorithm);
    }

}
