package com.cytavel.component.cache.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.component.cache.db.dao.CacheDao;
import com.cytavel.component.cache.db.dao.CacheDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database over the single table hello_cache, schema version 1. The DAO getter creates its
 * object lazily.
 */
public final class CacheDatabase_Impl extends CacheDatabase {
  private volatile CacheDao cacheDao;

  @Override
  public CacheDao cacheDao() {
    if (cacheDao != null) {
      return cacheDao;
    } else {
      synchronized(this) {
        if(cacheDao == null) {
          cacheDao = new CacheDaoImpl(this);
        }
        return cacheDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `hello_cache`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hello_cache");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hello_cache` (`main_key` TEXT NOT NULL, `sub_key` TEXT NOT NULL, `space_name` TEXT NOT NULL, `content` TEXT NOT NULL, `version` INTEGER NOT NULL, `last_access_time` INTEGER NOT NULL, `strategy` TEXT NOT NULL, PRIMARY KEY(`main_key`, `sub_key`, `space_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2633dbe02ac3b04a2ce2dabea577360a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `hello_cache`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          int _size = CacheDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        CacheDatabase_Impl.this.mDatabase = _db;
        CacheDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (CacheDatabase_Impl.this.mCallbacks != null) {
          int _size = CacheDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CacheDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsHelloCache = new HashMap<String, TableInfo.Column>(7);
        _columnsHelloCache.put("main_key", new TableInfo.Column("main_key", "TEXT", true, 1));
        _columnsHelloCache.put("sub_key", new TableInfo.Column("sub_key", "TEXT", true, 2));
        _columnsHelloCache.put("space_name", new TableInfo.Column("space_name", "TEXT", true, 3));
        _columnsHelloCache.put("content", new TableInfo.Column("content", "TEXT", true, 0));
        _columnsHelloCache.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsHelloCache.put("last_access_time", new TableInfo.Column("last_access_time", "INTEGER", true, 0));
        _columnsHelloCache.put("strategy", new TableInfo.Column("strategy", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHelloCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHelloCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHelloCache = new TableInfo("hello_cache", _columnsHelloCache, _foreignKeysHelloCache, _indicesHelloCache);
        final TableInfo _existingHelloCache = TableInfo.read(_db, "hello_cache");
        if (!_infoHelloCache.equals(_existingHelloCache)) {
          throw new IllegalStateException("Migration didn't properly handle hello_cache(com.cytavel.component.cache.db.entity.CacheEntity).\n"
                  + " Expected:\n" + _infoHelloCache + "\n"
                  + " Found:\n" + _existingHelloCache);
        }
      }
    }, "2633dbe02ac3b04a2ce2dabea577360a", "57bc19826e236012fa74578197bfe71b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
