package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.l_2;
import androidx.room.util.a_2;
import androidx.room.util.b_2;
import androidx.sqlite.db.h_2;

import com.cytavel.component.cache.db.converter.ContentConverter;
import com.cytavel.component.cache.db.converter.DateConverter;
import com.cytavel.component.cache.db.converter.StringListConverter;
import com.cytavel.component.cache.db.entity.CacheEntity;
import com.cytavel.component.cache.db.entity.ContentModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room DAO implementation. Each converter has a single instance that is used both when binding and
 * when reading, so stored text and timestamps keep one format.
 */
public final class CacheDaoImpl implements CacheDao {

  private final ContentConverter contentConverter = new ContentConverter();

  private final DateConverter dateConverter = new DateConverter();

  private final StringListConverter stringListConverter = new StringListConverter();

  private final RoomDatabase database;

  private final androidx.room.c_2<CacheEntity> insertionAdapter;

  private final androidx.room.o_2 deleteEntityAdapter;

  private final androidx.room.o_2 deleteByStrategyAdapter;

  private final androidx.room.o_2 deleteAllAdapter;

  public CacheDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Binding positions 1 to 7 must follow the column order in the SQL returned by d(). Reordering
    // either side shifts values into the wrong columns.
    this.insertionAdapter = new androidx.room.c_2<CacheEntity>(database) {
      @Override
      public String d() {
        return "INSERT OR REPLACE INTO `hello_cache`(`main_key`,`sub_key`,`space_name`,`content`,`version`,`last_access_time`,`strategy`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(final h_2 statement, final CacheEntity entity) {
        // Nullable text fields go through A() instead of v(), so a null never reaches v().
        if (entity.getMainKey() == null) {
          statement.A(1);
        } else {
          statement.v(1, entity.getMainKey());
        }
        if (entity.getSubKey() == null) {
          statement.A(2);
        } else {
          statement.v(2, entity.getSubKey());
        }
        if (entity.getSpaceName() == null) {
          statement.A(3);
        } else {
          statement.v(3, entity.getSpaceName());
        }
        final String _tmp = contentConverter.toString(entity.getContent());
        if (_tmp == null) {
          statement.A(4);
        } else {
          statement.v(4, _tmp);
        }
        // Version and access time have no null branch. A null date reaches the statement as 0
        // through dateConverter.
        statement.x(5, entity.getVersion());
        statement.x(6, dateConverter.toTimestamp(entity.getLastAccessTime()));
        final String _tmp_1 = stringListConverter.toString(entity.getStrategy());
        if (_tmp_1 == null) {
          statement.A(7);
        } else {
          statement.v(7, _tmp_1);
        }
      }
    };
    this.deleteEntityAdapter = new androidx.room.o_2(database) {
      @Override
      public String d() {
        return "DELETE FROM hello_cache WHERE  (main_key = ? and sub_key = ? and space_name = ?)";
      }
    };
    this.deleteByStrategyAdapter = new androidx.room.o_2(database) {
      @Override
      public String d() {
        return "DELETE FROM hello_cache WHERE strategy LIKE '%' || ? || '%'";
      }
    };
    this.deleteAllAdapter = new androidx.room.o_2(database) {
      @Override
      public String d() {
        return "DELETE FROM hello_cache";
      }
    };
  }

  @Override
  public long insert(final CacheEntity entity) {
    // On every write path, z() is reached only after the statement ran without throwing, while i()
    // in finally runs on both success and failure.
    database.b();
    database.c();
    try {
      long _result = insertionAdapter.k(entity);
      database.z();
      return _result;
    } finally {
      database.i();
    }
  }

  @Override
  public int deleteEntity(final String key, final String subKey, final String spaceName) {
    database.b();
    // Arguments are bound before c(), so a null check never runs between c() and the try that
    // guarantees i().
    final h_2 _stmt = deleteEntityAdapter.a();
    if (key == null) {
      _stmt.A(1);
    } else {
      _stmt.v(1, key);
    }
    if (subKey == null) {
      _stmt.A(2);
    } else {
      _stmt.v(2, subKey);
    }
    if (spaceName == null) {
      _stmt.A(3);
    } else {
      _stmt.v(3, spaceName);
    }
    database.c();
    try {
      final int _result = _stmt.k();
      database.z();
      return _result;
    } finally {
      database.i();
      // The statement taken from a() is handed back through f() on every path, including when k()
      // throws.
      deleteEntityAdapter.f(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    database.b();
    final h_2 _stmt = deleteAllAdapter.a();
    database.c();
    try {
      _stmt.k();
      database.z();
    } finally {
      database.i();
      deleteAllAdapter.f(_stmt);
    }
  }

  @Override
  public int deleteByStrategy(final String strategy) {
    database.b();
    final h_2 _stmt = deleteByStrategyAdapter.a();
    if (strategy == null) {
      _stmt.A(1);
    } else {
      _stmt.v(1, strategy);
    }
    database.c();
    try {
      final int _result = _stmt.k();
      database.z();
      return _result;
    } finally {
      database.i();
      deleteByStrategyAdapter.f(_stmt);
    }
  }

  @Override
  public List<CacheEntity> getAll() {
    final String _sql = "select * from hello_cache";
    // Nothing is bound here because the query has no placeholders.
    final l_2 _statement = l_2.d(_sql, 0);
    database.b();
    final Cursor _cursor = b_2.b(database, _statement, false);
    try {
      // Column positions are looked up by name once before the loop, so the per-row reads stay
      // independent of column order in the table.
      final int _cursorIndexOfMainKey = a_2.c(_cursor, "main_key");
      final int _cursorIndexOfSubKey = a_2.c(_cursor, "sub_key");
      final int _cursorIndexOfSpaceName = a_2.c(_cursor, "space_name");
      final int _cursorIndexOfContent = a_2.c(_cursor, "content");
      final int _cursorIndexOfVersion = a_2.c(_cursor, "version");
      final int _cursorIndexOfLastAccessTime = a_2.c(_cursor, "last_access_time");
      final int _cursorIndexOfStrategy = a_2.c(_cursor, "strategy");
      // Presized to the row count. An empty table yields an empty list, never null.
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
        _tmpContent = contentConverter.fromString(_tmp);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final Date _tmpLastAccessTime;
        final long _tmp_1;
        _tmp_1 = _cursor.getLong(_cursorIndexOfLastAccessTime);
        // A stored 0 becomes Date(0) here, not null.
        _tmpLastAccessTime = dateConverter.fromTimestamp(_tmp_1);
        final List<String> _tmpStrategy;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStrategy);
        _tmpStrategy = stringListConverter.fromString(_tmp_2);
        _item = new CacheEntity(_tmpMainKey,_tmpSubKey,_tmpSpaceName,_tmpContent,_tmpVersion,_tmpLastAccessTime,_tmpStrategy);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally also covers a converter throwing
      // partway through a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CacheEntity getEntity(final String key, final String subKey, final String spaceName) {
    final String _sql = "SELECT * FROM hello_cache WHERE (main_key = ? and sub_key = ? and space_name = ?)";
    final l_2 _statement = l_2.d(_sql, 3);
    if (key == null) {
      _statement.A(1);
    } else {
      _statement.v(1, key);
    }
    if (subKey == null) {
      _statement.A(2);
    } else {
      _statement.v(2, subKey);
    }
    if (spaceName == null) {
      _statement.A(3);
    } else {
      _statement.v(3, spaceName);
    }
    database.b();
    final Cursor _cursor = b_2.b(database, _statement, false);
    try {
      final int _cursorIndexOfMainKey = a_2.c(_cursor, "main_key");
      final int _cursorIndexOfSubKey = a_2.c(_cursor, "sub_key");
      final int _cursorIndexOfSpaceName = a_2.c(_cursor, "space_name");
      final int _cursorIndexOfContent = a_2.c(_cursor, "content");
      final int _cursorIndexOfVersion = a_2.c(_cursor, "version");
      final int _cursorIndexOfLastAccessTime = a_2.c(_cursor, "last_access_time");
      final int _cursorIndexOfStrategy = a_2.c(_cursor, "strategy");
      final CacheEntity _result;
      // Only the first row is read. Any further matches are ignored.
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
        _tmpContent = contentConverter.fromString(_tmp);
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
        // No matching row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
