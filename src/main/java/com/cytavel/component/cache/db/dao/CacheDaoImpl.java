/*
 * Implements the cache table's data access by hand on a RoomDatabase, turning each CacheEntity
 * field into a column and back through the content, date and string-list converters held as
 * fields. Writes use statements prepared in the constructor: deletes acquire a shared statement,
 * bind it, run it inside a transaction and release it. Reads take a pooled query, map cursor rows
 * by column name into new CacheEntity objects, then close the cursor and release the query. Every
 * method first calls database.assertNotMainThread().
 */
package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.component.cache.db.converter.ContentConverter;
import com.cytavel.component.cache.db.converter.DateConverter;
import com.cytavel.component.cache.db.converter.StringListConverter;
import com.cytavel.component.cache.db.entity.CacheEntity;
import com.cytavel.component.cache.db.entity.ContentModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CacheDaoImpl implements CacheDao {

  private final ContentConverter contentConverter = new ContentConverter();

  private final DateConverter dateConverter = new DateConverter();

  private final StringListConverter stringListConverter = new StringListConverter();

  private final RoomDatabase database;

  /**
   * Binds one entity's seven values at positions 1 to 7, which must stay in step with the column
   * list in createQuery.
   */
  private final EntityInsertionAdapter<CacheEntity> insertionAdapter;

  /**
   * Each shared statement is compiled from its createQuery text and reused; callers must acquire,
   * bind, execute and then release it in finally.
   */
  private final SharedSQLiteStatement deleteEntityAdapter;

  private final SharedSQLiteStatement deleteByStrategyAdapter;

  private final SharedSQLiteStatement deleteAllAdapter;

  public CacheDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<CacheEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing one on a unique constraint replace
        // it instead of failing, matching the REPLACE strategy declared on CacheDao.insert.
        return "INSERT OR REPLACE INTO `hello_cache`(`main_key`,`sub_key`,`space_name`,`content`,`version`,`last_access_time`,`strategy`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final CacheEntity entity) {
        // Null strings go through bindNull instead of bindString, so a missing key is written as
        // SQL NULL.
        if (entity.getMainKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getMainKey());
        }
        if (entity.getSubKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSubKey());
        }
        if (entity.getSpaceName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSpaceName());
        }
        // Content is stored as whatever text ContentConverter.toJson returns; a null result stores
        // NULL in column 4.
        final String _tmp = contentConverter.toJson(entity.getContent());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        statement.bindLong(5, entity.getVersion());
        // A null lastAccessTime becomes 0 here, so it reads back as a Date at epoch 0 rather than
        // null.
        statement.bindLong(6, dateConverter.toTimestamp(entity.getLastAccessTime()));
        // The strategy list is joined with commas, e.g. ["a", "b"] becomes "a,b", and an empty
        // list becomes an empty string.
        final String _tmp_1 = stringListConverter.toString(entity.getStrategy());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
      }
    };
    this.deleteEntityAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM hello_cache WHERE  (main_key = ? and sub_key = ? and space_name = ?)";
      }
    };
    this.deleteByStrategyAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The % on both sides turn this into a substring test on the joined text, so "a" matches a
        // row holding "a,b" and also one holding "ab".
        return "DELETE FROM hello_cache WHERE strategy LIKE '%' || ? || '%'";
      }
    };
    this.deleteAllAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM hello_cache";
      }
    };
  }

  @Override
  public long insert(final CacheEntity entity) {
    // Room's check throws when called on the main thread unless the database was built to allow
    // main-thread queries.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(entity);
      // Marking success before endTransaction commits the insert; if the insert throws, this is
      // skipped and endTransaction rolls back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteEntity(final String key, final String subKey, final String spaceName) {
    database.assertNotMainThread();
    // Parameters bind at positions 1 to 3 in the WHERE clause's order: key, subKey, spaceName.
    final SupportSQLiteStatement _stmt = deleteEntityAdapter.acquire();
    // A null argument binds SQL NULL, and since NULL = NULL is not true in SQL, such a call
    // deletes nothing and returns 0.
    if (key == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, key);
    }
    if (subKey == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, subKey);
    }
    if (spaceName == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, spaceName);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Releasing in finally hands the statement back even when execution throws, so the next call
      // can reuse it.
      deleteEntityAdapter.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  @Override
  public int deleteByStrategy(final String strategy) {
    database.assertNotMainThread();
    final SupportSQLiteStatement _stmt = deleteByStrategyAdapter.acquire();
    // With a null strategy, '%' || NULL || '%' evaluates to NULL, so LIKE matches no row and 0 is
    // returned.
    if (strategy == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, strategy);
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteByStrategyAdapter.release(_stmt);
    }
  }

  @Override
  public List<CacheEntity> getAll() {
    final String _sql = "select * from hello_cache";
    // Takes a pooled query object with zero arguments; the finally block returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      // Column positions are looked up by name once before the loop, so the mapping does not rely
      // on the column order of select *; a missing column throws.
      final int _cursorIndexOfMainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "main_key");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_key");
      final int _cursorIndexOfSpaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "space_name");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
      final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final ArrayList<CacheEntity> _result = new ArrayList<CacheEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CacheEntity _item;
        final String _tmpMainKey;
        _tmpMainKey = _cursor.getString(_cursorIndexOfMainKey);
        final String _tmpSubKey;
        _tmpSubKey = _cursor.getString(_cursorIndexOfSubKey);
        final String _tmpSpaceName;
        _tmpSpaceName = _cursor.getString(_cursorIndexOfSpaceName);
        final ContentModel _tmpContent;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _tmpContent = contentConverter.fromJson(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Date _tmpLastAccessTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLastAccessTime);
        // A stored 0 comes back as a Date at epoch 0; this path never produces a null Date.
        _tmpLastAccessTime = dateConverter.fromTimestamp(_tmp_1);
        final List<String> _tmpStrategy;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStrategy);
        // A NULL strategy column gives null, an empty string gives an empty list, and "a,b" gives
        // ["a", "b"].
        _tmpStrategy = stringListConverter.fromString(_tmp_2);
        _item = new CacheEntity(_tmpMainKey,_tmpSubKey,_tmpSpaceName,_tmpContent,_tmpVersion,_tmpLastAccessTime,_tmpStrategy);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on success and on exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CacheEntity getEntity(final String key, final String subKey, final String spaceName) {
    final String _sql = "SELECT * FROM hello_cache WHERE (main_key = ? and sub_key = ? and space_name = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // As in deleteEntity, a null argument binds NULL and cannot match a row, so the method then
    // returns null.
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    if (subKey == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, subKey);
    }
    if (spaceName == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, spaceName);
    }
    database.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(database, _statement, false);
    try {
      final int _cursorIndexOfMainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "main_key");
      final int _cursorIndexOfSubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_key");
      final int _cursorIndexOfSpaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "space_name");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
      final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
      final CacheEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpMainKey;
        _tmpMainKey = _cursor.getString(_cursorIndexOfMainKey);
        final String _tmpSubKey;
        _tmpSubKey = _cursor.getString(_cursorIndexOfSubKey);
        final String _tmpSpaceName;
        _tmpSpaceName = _cursor.getString(_cursorIndexOfSpaceName);
        final ContentModel _tmpContent;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContent);
        _tmpContent = contentConverter.fromJson(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Date _tmpLastAccessTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLastAccessTime);
        _tmpLastAccessTime = dateConverter.fromTimestamp(_tmp_1);
        final List<String> _tmpStrategy;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStrategy);
        _tmpStrategy = stringListConverter.fromString(_tmp_2);
        _result = new CacheEntity(_tmpMainKey,_tmpSubKey,_tmpSpaceName,_tmpContent,_tmpVersion,_tmpLastAccessTime,_tmpStrategy);
      } else {
        // No matching row gives null rather than an exception; when several rows match, only the
        // first is read.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
