/*
 * Stores, finds and removes cached string results in the tweakCache table through Room, keyed by
 * the pair of moduleCode and keyCode. The constructor builds an insertion adapter, a deletion
 * adapter and a reusable delete statement once over the shared RoomDatabase. Each write method
 * then runs inside its own transaction, and findByKey maps the first matching row back into a
 * TweakCache. Each of the four public methods first asserts that it is not running inside a
 * suspending transaction.
 */
package com.cytavel.configcenterclient.abtest.cache;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class TweakCacheDaoImpl implements TweakCacheDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<TweakCache> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<TweakCache> deletionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public TweakCacheDaoImpl(RoomDatabase database) {
    this.database = database;
    // Binds the four columns in the same order as the INSERT column list, writing SQL NULL for any
    // null field; INSERT OR REPLACE replaces a conflicting row instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<TweakCache>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, TweakCache value) {
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
        if (value.getKeyCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyCode());
        }
        if (value.getResult() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getResult());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMd5());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tweakCache`(`moduleCode`,`keyCode`,`result`,`md5`) VALUES (?,?,?,?)";
      }
    };
    // Only moduleCode and keyCode are bound, because the DELETE matches rows on those two columns
    // alone, so result and md5 do not affect which row is removed.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<TweakCache>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, TweakCache value) {
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
        if (value.getKeyCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyCode());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `tweakCache` WHERE `moduleCode` = ? AND `keyCode` = ?";
      }
    };
    // Compiled once and handed out by acquire; each use must be paired with release so the
    // statement can be reused.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tweakCache WHERE moduleCode = ? AND keyCode = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TweakCache tweakCache) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row.
      long _result = insertionAdapter.insertAndReturnId(tweakCache);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int delete(TweakCache tweakCache) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the delete touched, so a value of 0 means no row had that
      // moduleCode and keyCode.
      _total += deletionAdapter.handle(tweakCache);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByKey(String moduleCode, String keyCode) {
    database.assertNotSuspendingTransaction();
    // Acquiring and binding happen before the transaction starts; binding null produces
    // "moduleCode = NULL", which in SQL never matches, so a null key deletes nothing.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    if (moduleCode == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, moduleCode);
    }
    if (keyCode == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, keyCode);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Release comes after endTransaction and in the finally block, so the statement goes back
      // for reuse even when the delete throws.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public TweakCache findByKey(String moduleCode, String keyCode) {
    final String _sql = "SELECT * FROM tweakCache WHERE moduleCode = ? AND keyCode = ?";
    // The 2 is the number of bind arguments in the query, one for each placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (moduleCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, moduleCode);
    }
    _argIndex = 2;
    if (keyCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyCode);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false);
    try {
      // Columns are located by name, so the mapping does not depend on the column order that
      // SELECT * returns.
      final int _cursorIndexOfModuleCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfKeyCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode");
      final int _cursorIndexOfResult = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final TweakCache _result;
      // Only the first row is read; any further matching rows are ignored, and an empty result
      // yields null.
      if(_cursor.moveToFirst()) {
        final String _tmpModuleCode;
        _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
        final String _tmpKeyCode;
        _tmpKeyCode = _cursor.getString(_cursorIndexOfKeyCode);
        final String _tmpResult;
        _tmpResult = _cursor.getString(_cursorIndexOfResult);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        _result = new TweakCache(_tmpModuleCode,_tmpKeyCode,_tmpResult,_tmpMd5);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both steps run even if reading
      // a column throws.
      _cursor.close();
      _statement.release();
    }
  }
}
