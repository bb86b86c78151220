/*
 * Runs the tweakCache reads and writes that TweakCacheDao declares against a RoomDatabase, and
 * wraps every write in its own transaction. The constructor builds three reusable statement
 * holders once: an insert-or-replace adapter, a delete-by-entity adapter and a shared
 * delete-by-key statement. The methods bind the moduleCode and keyCode pair into these holders and
 * run them. Each method first checks that no suspending transaction is open. The two methods that
 * acquire a statement or query give it back in a finally block, so an exception does not keep it.
 */
package com.cytavel.configcenterclient.abtest.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TweakCacheDaoImpl implements TweakCacheDao {
  private final RoomDatabase database;

  /**
   * Holds the insert-or-replace statement used by insert(); moduleCode and keyCode form the
   * primary key, so inserting a pair that already exists replaces that row.
   */
  private final EntityInsertionAdapter<TweakCache> insertAdapter;

  /**
   * Deletes the row whose primary key matches the given entity; only moduleCode and keyCode are
   * bound, so result and md5 play no part in the match.
   */
  private final EntityDeletionOrUpdateAdapter<TweakCache> deleteAdapter;

  /**
   * Shared statement used by deleteByKey; acquire() hands it out, and release() must be called
   * afterwards to return it.
   */
  private final SharedSQLiteStatement deleteQuery;

  public TweakCacheDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<TweakCache>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tweakCache`(`moduleCode`,`keyCode`,`result`,`md5`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TweakCache value) {
        // Placeholders 1 to 4 follow the column list of the INSERT; a null value is bound as SQL
        // NULL, which the NOT NULL columns of tweakCache refuse with a constraint error.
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
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TweakCache>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tweakCache` WHERE `moduleCode` = ? AND `keyCode` = ?";
      }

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
    };
    this.deleteQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM tweakCache WHERE moduleCode = ? AND keyCode = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(TweakCache configItem) {
    // Throws if a suspending transaction is in progress, because this blocking call cannot join
    // it.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the SQLite row id of the new row; with foreign keys on, a pair that has no
      // matching configItems row makes this throw, so setTransactionSuccessful is skipped and
      // endTransaction rolls back.
      long _result = insertAdapter.insertAndReturnId(configItem);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByKey(String moduleCode, String keyCode) {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in the finally block after
    // endTransaction, so it goes back even when the delete throws.
    SupportSQLiteStatement _stmt = deleteQuery.acquire();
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
      // Removes zero or one row; the count is dropped here, while delete() returns it.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteQuery.release(_stmt);
    }
  }

  @Override
  public int delete(TweakCache module) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of rows removed: 0 when no row has the entity's moduleCode and
      // keyCode, otherwise 1, since the pair is the primary key.
      int _total =  deleteAdapter.handle(module);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public TweakCache findByKey(String moduleCode, String keyCode) {
    final String _sql = "SELECT * FROM tweakCache WHERE moduleCode = ? AND keyCode = ?";
    // Acquires a pooled query with room for two arguments, bound in placeholder order: moduleCode
    // first, then keyCode.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (moduleCode == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, moduleCode);
    }
    if (keyCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, keyCode);
    }
    database.assertNotSuspendingTransaction();
    // With false, the cursor is used as the database returns it instead of being copied into
    // memory first.
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Columns are found by name and the lookup throws if a column is missing, so the mapping
      // does not depend on the column order of SELECT *.
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfKeyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndedxOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
      final TweakCache _result;
      // Only the first row is read, and the primary key allows no more than one; when no row
      // matches, the method returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpModuleCode;
        _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
        final String _tmpKeyCode;
        _tmpKeyCode = _cursor.getString(_cursorIndexOfKeyCode);
        final String _tmpResult;
        _tmpResult = _cursor.getString(_cursorIndexOfResult);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndedxOfMd5);
        _result = new TweakCache(_tmpModuleCode,_tmpKeyCode,_tmpResult,_tmpMd5);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query goes back to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
