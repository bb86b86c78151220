/*
 * Stores and reads ModuleItem rows of the modules table, implementing ModuleDao on one
 * RoomDatabase. insert and delete run a prebuilt adapter inside a transaction that commits only
 * when the adapter returns normally. findByModuleCode and getAll bind into a pooled
 * RoomSQLiteQuery and copy each Cursor row into a new ModuleItem through its setters. They then
 * close the cursor and release the query in finally. Rows are found and deleted by moduleCode
 * alone.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public final class ModuleDaoImpl implements ModuleDao {
    /**
     * This database is behind both adapters and both queries, and each method calls
     * assertNotSuspendingTransaction on it before any work.
     */
    private final RoomDatabase __db;

    /**
     * Binds moduleCode, appVersion, dataVersion and sign to placeholders 1 to 4, in that order.
     */
    private final androidx.room.EntityInsertionAdapter<com.cytavel.configcenterclient.core.ModuleItem> __insertionAdapterOfModuleItem;

    /**
     * Matches on moduleCode only, so the other fields of the item passed in do not affect which
     * row is deleted.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ModuleItem> __deletionAdapterOfModuleItem;

    public ModuleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfModuleItem = new androidx.room.EntityInsertionAdapter<com.cytavel.configcenterclient.core.ModuleItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `modules`(`moduleCode`,`appVersion`,`dataVersion`,`sign`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.cytavel.configcenterclient.core.ModuleItem value) {
                if (value.getModuleCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getModuleCode());
                }
                if (value.getAppVersion() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAppVersion());
                }
                // dataVersion is bound with bindLong and no null test, unlike the three text
                // fields, and it is read back with getInt.
                stmt.bindLong(3, value.getDataVersion());
                if (value.getSign() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSign());
                }
            }
        };
        this.__deletionAdapterOfModuleItem = new androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ModuleItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `modules` WHERE `moduleCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.cytavel.configcenterclient.core.ModuleItem value) {
                if (value.getModuleCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getModuleCode());
                }
            }
        };
    }

    @Override
    public void insert(ModuleItem... users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // OR REPLACE lets an item that clashes with a stored row overwrite that row instead of
            // aborting the batch.
            __insertionAdapterOfModuleItem.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(ModuleItem user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of deleted rows is dropped, so deleting a module with no stored row
            // changes nothing and raises no error.
            __deletionAdapterOfModuleItem.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ModuleItem findByModuleCode(String moduleCode) {
        final String _sql = "SELECT * FROM modules where moduleCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (moduleCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            // Column indexes are resolved by name once, and getColumnIndexOrThrow throws if the
            // result lacks one of the four columns.
            final int _cursorIndexOfModuleCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
            final int _cursorIndexOfAppVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            final int _cursorIndexOfDataVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
            final int _cursorIndexOfSign = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
            final ModuleItem _result;
            if(_cursor.moveToFirst()) {
                // The item is built with its no-argument constructor, and each column is then
                // copied in through a setter.
                _result = new com.cytavel.configcenterclient.core.ModuleItem();
                final String _tmpModuleCode;
                _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
                _result.setModuleCode(_tmpModuleCode);
                final String _tmpAppVersion;
                _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                _result.setAppVersion(_tmpAppVersion);
                final int _tmpDataVersion;
                _tmpDataVersion = _cursor.getInt(_cursorIndexOfDataVersion);
                _result.setDataVersion(_tmpDataVersion);
                final String _tmpSign;
                _tmpSign = _cursor.getString(_cursorIndexOfSign);
                _result.setSign(_tmpSign);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ModuleItem> getAll() {
        final String _sql = "SELECT * FROM modules";
        // The argument count is zero because the query has no placeholders, but the object is
        // still pooled and released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfModuleCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
            final int _cursorIndexOfAppVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
            final int _cursorIndexOfDataVersion = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
            final int _cursorIndexOfSign = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
            // The list is sized to the row count so it does not grow while it fills.
            final List<com.cytavel.configcenterclient.core.ModuleItem> _result = new ArrayList<com.cytavel.configcenterclient.core.ModuleItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.cytavel.configcenterclient.core.ModuleItem _item;
                _item = new com.cytavel.configcenterclient.core.ModuleItem();
                final String _tmpModuleCode;
                _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
                _item.setModuleCode(_tmpModuleCode);
                final String _tmpAppVersion;
                _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                _item.setAppVersion(_tmpAppVersion);
                final int _tmpDataVersion;
                _tmpDataVersion = _cursor.getInt(_cursorIndexOfDataVersion);
                _item.setDataVersion(_tmpDataVersion);
                final String _tmpSign;
                _tmpSign = _cursor.getString(_cursorIndexOfSign);
                _item.setSign(_tmpSign);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
