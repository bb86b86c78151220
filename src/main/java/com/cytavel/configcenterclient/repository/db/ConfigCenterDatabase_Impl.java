/*
 * Builds the SQLite database behind ConfigCenterDatabase. It creates and checks four tables
 * (modules, configItems, moduleMetaInfo and tweakCache), hands out one shared DAO of each kind,
 * and wipes all data on request. createOpenHelper installs a RoomOpenHelper delegate whose
 * callbacks create the schema at version 1, turn on foreign keys at every open, and verify the
 * shape of each table after a migration. The foreign keys chain the tables: configItems rows point
 * at modules, and tweakCache rows point at configItems with cascading updates and deletes, so
 * changing or removing a config item carries its cached tweak along.
 */
package com.cytavel.configcenterclient.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.configcenterclient.abtest.db.TweakCacheDao;
import com.cytavel.configcenterclient.abtest.db.TweakCacheDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ConfigCenterDatabase_Impl extends ConfigCenterDatabase {
  /**
   * Each DAO field is volatile and filled lazily under the database's lock, so all callers share
   * one instance per DAO type.
   */
  private volatile ModuleDao moduleDao;

  private volatile ConfigItemDao configItemDao;

  private volatile TweakCacheDao tweakCacheDao;

  @Override
  public ConfigItemDao configItemDao() {
    // Double-checked locking: once the field is set, the unlocked read skips the lock, and the
    // second check inside the lock stops two threads from each creating a DAO.
    if (configItemDao != null) {
      return configItemDao;
    } else {
      synchronized(this) {
        if(configItemDao == null) {
          configItemDao = new ConfigItemDaoImpl(this);
        }
        return configItemDao;
      }
    }
  }

  @Override
  public ModuleDao moduleItemDao() {
    // Same lazy, shared creation as configItemDao(), for the modules DAO.
    if (moduleDao != null) {
      return moduleDao;
    } else {
      synchronized(this) {
        if(moduleDao == null) {
          moduleDao = new ModuleDaoImpl(this);
        }
        return moduleDao;
      }
    }
  }

  @Override
  public TweakCacheDao abTestDao() {
    // Same lazy, shared creation as configItemDao(), for the tweakCache DAO.
    if (tweakCacheDao != null) {
      return tweakCacheDao;
    } else {
      synchronized(this) {
        if(tweakCacheDao == null) {
          tweakCacheDao = new TweakCacheDaoImpl(this);
        }
        return tweakCacheDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and the VACUUM below block on
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Defers foreign key checks to commit, so no delete fails midway because a referenced row
      // went first; by commit every table is empty and no reference is left.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `configItems`");
      _db.execSQL("DELETE FROM `modules`");
      _db.execSQL("DELETE FROM `moduleMetaInfo`");
      _db.execSQL("DELETE FROM `tweakCache`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits, or rolls back on failure; after it, the checkpoint copies any
      // write-ahead log content into the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open; otherwise it rebuilds the file and gives back the space the
      // deletes freed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views to map; changes to the four named tables are what notify
    // observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "modules","configItems","moduleMetaInfo","tweakCache");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version; RoomOpenHelper compares the two hash strings passed
    // after the delegate with the identity hash stored in room_master_table, and so detects a file
    // whose schema does not match this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // configItems and tweakCache both use the (moduleCode, keyCode) pair as primary key, which
        // lets tweakCache reference configItems through the same two columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `dataVersion` INTEGER NOT NULL, `sign` TEXT, PRIMARY KEY(`moduleCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `configItems` (`moduleCode` TEXT NOT NULL, `keyValueMd5` TEXT, `keyCode` TEXT NOT NULL, `keyType` TEXT NOT NULL, `keyValue` TEXT NOT NULL, `actionCode` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`), FOREIGN KEY(`moduleCode`) REFERENCES `modules`(`moduleCode`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `moduleMetaInfo` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT, `dataVersion` INTEGER NOT NULL, PRIMARY KEY(`moduleCode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tweakCache` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, `result` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`), FOREIGN KEY(`moduleCode`, `keyCode`) REFERENCES `configItems`(`moduleCode`, `keyCode`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity in a single row with the fixed id 42, which later opens read
        // back and compare.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d591b3434bd013a5646ba4f20002786')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the four data tables and their rows; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `modules`");
        _db.execSQL("DROP TABLE IF EXISTS `configItems`");
        _db.execSQL("DROP TABLE IF EXISTS `moduleMetaInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `tweakCache`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes creation to every callback registered on the database, in registration order; a
        // null list means none are registered.
        if (ConfigCenterDatabase_Impl.this.mCallbacks != null) {
          int _size = ConfigCenterDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ConfigCenterDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened connection on the database object before the steps below use it.
        ConfigCenterDatabase_Impl.this.mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection, so it is switched on
        // at every open; without it the cascade from configItems to tweakCache and the reference
        // checks would not take place.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        ConfigCenterDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (ConfigCenterDatabase_Impl.this.mCallbacks != null) {
          int _size = ConfigCenterDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ConfigCenterDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before a migration runs; the schema above
        // declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each column records its name, type, NOT NULL flag and position in the primary key, where
        // 0 means it is not part of the key; for example, moduleCode is at 1 and the other columns
        // of modules are at 0.
        final HashMap<String, TableInfo.Column> _columnsModules = new HashMap<String, TableInfo.Column>(4);
        _columnsModules.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsModules.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0));
        _columnsModules.put("dataVersion", new TableInfo.Column("dataVersion", "INTEGER", true, 0));
        _columnsModules.put("sign", new TableInfo.Column("sign", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModules = new TableInfo("modules", _columnsModules, _foreignKeysModules, _indicesModules);
        final TableInfo _existingModules = TableInfo.read(_db, "modules");
        // After a migration, any difference between the expected shape and the shape on disk stops
        // the open with an exception that prints both.
        if (!_infoModules.equals(_existingModules)) {
          throw new IllegalStateException("Migration didn't properly handle modules(com.cytavel.configcenterclient.core.ModuleItem).\n"
                  + " Expected:\n" + _infoModules + "\n"
                  + " Found:\n" + _existingModules);
        }
        // moduleCode at 1 and keyCode at 2 match PRIMARY KEY(moduleCode, keyCode); keyValueMd5 is
        // the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsConfigItems = new HashMap<String, TableInfo.Column>(6);
        _columnsConfigItems.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsConfigItems.put("keyValueMd5", new TableInfo.Column("keyValueMd5", "TEXT", false, 0));
        _columnsConfigItems.put("keyCode", new TableInfo.Column("keyCode", "TEXT", true, 2));
        _columnsConfigItems.put("keyType", new TableInfo.Column("keyType", "TEXT", true, 0));
        _columnsConfigItems.put("keyValue", new TableInfo.Column("keyValue", "TEXT", true, 0));
        _columnsConfigItems.put("actionCode", new TableInfo.Column("actionCode", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigItems = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns.
        _foreignKeysConfigItems.add(new TableInfo.ForeignKey("modules", "NO ACTION", "NO ACTION", Arrays.asList("moduleCode"), Arrays.asList("moduleCode")));
        final HashSet<TableInfo.Index> _indicesConfigItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConfigItems = new TableInfo("configItems", _columnsConfigItems, _foreignKeysConfigItems, _indicesConfigItems);
        final TableInfo _existingConfigItems = TableInfo.read(_db, "configItems");
        if (!_infoConfigItems.equals(_existingConfigItems)) {
          throw new IllegalStateException("Migration didn't properly handle configItems(com.cytavel.configcenterclient.core.ConfigItem).\n"
                  + " Expected:\n" + _infoConfigItems + "\n"
                  + " Found:\n" + _existingConfigItems);
        }
        // appVersion is nullable here, unlike the column of the same name in modules.
        final HashMap<String, TableInfo.Column> _columnsModuleMetaInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsModuleMetaInfo.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsModuleMetaInfo.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0));
        _columnsModuleMetaInfo.put("dataVersion", new TableInfo.Column("dataVersion", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysModuleMetaInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesModuleMetaInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoModuleMetaInfo = new TableInfo("moduleMetaInfo", _columnsModuleMetaInfo, _foreignKeysModuleMetaInfo, _indicesModuleMetaInfo);
        final TableInfo _existingModuleMetaInfo = TableInfo.read(_db, "moduleMetaInfo");
        if (!_infoModuleMetaInfo.equals(_existingModuleMetaInfo)) {
          throw new IllegalStateException("Migration didn't properly handle moduleMetaInfo(com.cytavel.configcenterclient.core.ModuleMetaInfo).\n"
                  + " Expected:\n" + _infoModuleMetaInfo + "\n"
                  + " Found:\n" + _existingModuleMetaInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsTweakCache = new HashMap<String, TableInfo.Column>(4);
        _columnsTweakCache.put("moduleCode", new TableInfo.Column("moduleCode", "TEXT", true, 1));
        _columnsTweakCache.put("keyCode", new TableInfo.Column("keyCode", "TEXT", true, 2));
        _columnsTweakCache.put("result", new TableInfo.Column("result", "TEXT", true, 0));
        _columnsTweakCache.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTweakCache = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE, and the two columns map one to one onto the configItems
        // primary key, as in the CREATE statement.
        _foreignKeysTweakCache.add(new TableInfo.ForeignKey("configItems", "CASCADE", "CASCADE", Arrays.asList("moduleCode", "keyCode"), Arrays.asList("moduleCode", "keyCode")));
        final HashSet<TableInfo.Index> _indicesTweakCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTweakCache = new TableInfo("tweakCache", _columnsTweakCache, _foreignKeysTweakCache, _indicesTweakCache);
        final TableInfo _existingTweakCache = TableInfo.read(_db, "tweakCache");
        if (!_infoTweakCache.equals(_existingTweakCache)) {
          throw new IllegalStateException("Migration didn't properly handle tweakCache(com.cytavel.configcenterclient.abtest.db.TweakCache).\n"
                  + " Expected:\n" + _infoTweakCache + "\n"
                  + " Found:\n" + _existingTweakCache);
        }
      }
    }, "5d591b3434bd013a5646ba4f20002786", "96afa2166bec5c0d28f9aa4b24aa7a4d");
    // The helper opens the database file named in the configuration and sends its create, open and
    // migrate events to _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
