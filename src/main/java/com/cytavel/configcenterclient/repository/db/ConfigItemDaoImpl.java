/*
 * Stores, changes and reads ConfigItem rows of the configItems table through a RoomDatabase.
 * Writes go through prebuilt adapters or a shared statement, and each runs in its own transaction
 * that commits only if setTransactionSuccessful is reached. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, walk the Cursor, and then close the cursor and release the query in
 * finally. Every delete, update and lookup finds a row by the pair moduleCode and keyCode. A null
 * argument is bound as SQL NULL, and since NULL = NULL is never true in SQL, such a lookup or
 * delete matches no row.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method finishes its database work before it returns, and none of them hands work to another
 * thread.
 */
public final class ConfigItemDaoImpl implements ConfigItemDao {
    /**
     * This database is shared by every adapter and query, and each method calls
     * assertNotSuspendingTransaction on it before touching data.
     */
    private final RoomDatabase __db;

    /**
     * Writes a whole item with INSERT OR REPLACE, so a row that clashes with a stored row on a
     * uniqueness constraint replaces that row instead of failing.
     */
    private final androidx.room.EntityInsertionAdapter<com.cytavel.configcenterclient.core.ConfigItem> __insertionAdapterOfConfigItem;

    /**
     * Deletes by the item's moduleCode and keyCode only, and the other four fields of the item are
     * ignored.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ConfigItem> __deletionAdapterOfConfigItem;

    /**
     * Rewrites all six columns of the row whose moduleCode and keyCode equal the item's own.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ConfigItem> __updateAdapterOfConfigItem;

    /**
     * A single UPDATE of only keyValueMd5, acquired and released on each call to
     * updateKeyValueMd5.
     */
    private final androidx.room.SharedSQLiteStatement __updateKeyValueMd5Statement;

    /**
     * Each adapter pairs a SQL string with a bind method. Placeholders are numbered from 1 and
     * bound in the column order of the SQL, so a change to a column list means renumbering its
     * bind calls to match.
     */
    public ConfigItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConfigItem = new androidx.room.EntityInsertionAdapter<com.cytavel.configcenterclient.core.ConfigItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `configItems`(`moduleCode`,`keyValueMd5`,`keyCode`,`keyType`,`keyValue`,`actionCode`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.cytavel.configcenterclient.core.ConfigItem value) {
                // Each nullable field is bound as SQL NULL instead of passing null to bindString.
                if (value.getModuleCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getModuleCode());
                }
                if (value.getKeyValueMd5() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKeyValueMd5());
                }
                if (value.getKeyCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKeyCode());
                }
                if (value.getKeyType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getKeyType());
                }
                if (value.getKeyValue() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getKeyValue());
                }
                if (value.getActionCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActionCode());
                }
            }
        };
        this.__deletionAdapterOfConfigItem = new androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ConfigItem>(__db) {
            @Override
            public String createQuery() {
                // Only the two key columns are bound, and an item with a null keyCode deletes
                // nothing because a WHERE test against NULL is never true.
                return "DELETE FROM `configItems` WHERE `moduleCode` = ? AND `keyCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.cytavel.configcenterclient.core.ConfigItem value) {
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
        this.__updateAdapterOfConfigItem = new androidx.room.EntityDeletionOrUpdateAdapter<com.cytavel.configcenterclient.core.ConfigItem>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash undo this statement and raise an error. In
                // update that error skips setTransactionSuccessful, so the transaction rolls back.
                return "UPDATE OR ABORT `configItems` SET `moduleCode` = ?,`keyValueMd5` = ?,`keyCode` = ?,`keyType` = ?,`keyValue` = ?,`actionCode` = ? WHERE `moduleCode` = ? AND `keyCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.cytavel.configcenterclient.core.ConfigItem value) {
                if (value.getModuleCode() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getModuleCode());
                }
                if (value.getKeyValueMd5() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getKeyValueMd5());
                }
                if (value.getKeyCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getKeyCode());
                }
                if (value.getKeyType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getKeyType());
                }
                if (value.getKeyValue() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getKeyValue());
                }
                if (value.getActionCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getActionCode());
                }
                // Placeholders 7 and 8 take the key from the same item as placeholders 1 and 3, so
                // the WHERE finds the row by the values being written. As a result, update cannot
                // move a row to a new moduleCode or keyCode, and an item with no stored row
                // changes nothing.
                if (value.getModuleCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getModuleCode());
                }
                if (value.getKeyCode() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getKeyCode());
                }
            }
        };
        this.__updateKeyValueMd5Statement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final StringBuilder _stringBuilder = new StringBuilder();
                // Placeholder order is md5, then moduleCode, then keyCode, and updateKeyValueMd5
                // must bind in that order.
                _stringBuilder.append("UPDATE configItems SET keyValueMd5 =?");
                _stringBuilder.append(" WHERE moduleCode = ? AND keyCode = ?");
                return _stringBuilder.toString();
            }
        };
    }

    @Override
    public void insert(com.cytavel.configcenterclient.core.ConfigItem item) {
        // The write and the commit share one transaction: if insert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConfigItem.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(com.cytavel.configcenterclient.core.ConfigItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the DELETE and returns the number of rows removed, which this void
            // method drops, so deleting an absent item raises no error.
            __deletionAdapterOfConfigItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(com.cytavel.configcenterclient.core.ConfigItem item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, matching zero rows is not an error; the item is simply not saved.
            __updateAdapterOfConfigItem.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateKeyValueMd5(String moduleCode, String keyCode, String md5) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction and handed back in finally after
        // endTransaction, so it is returned even when the update throws.
        final SupportSQLiteStatement _stmt = __updateKeyValueMd5Statement.acquire();
        int _argIndex = 1;
        // Binding follows the placeholder order in createQuery, not the parameter order, so md5
        // goes to index 1 although it is the last argument.
        if (md5 == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, md5);
        }
        _argIndex = 2;
        if (moduleCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, moduleCode);
        }
        _argIndex = 3;
        if (keyCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, keyCode);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __updateKeyValueMd5Statement.release(_stmt);
        }
    }

    @Override
    public List<com.cytavel.configcenterclient.core.ConfigItem> findAllByModule(String moduleCode) {
        // Returns every row for one module as a new list; when no row matches the list is empty,
        // never null.
        final String _sql = "SELECT * FROM configItems WHERE moduleCode = ?";
        // The query object is pooled. The 1 is its argument count, and the object is released in
        // finally after the cursor is closed.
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
            // Column positions are looked up by name once, before the loop, and
            // getColumnIndexOrThrow throws if the result lacks any of the six columns.
            final int _cursorIndexOfModuleCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
            final int _cursorIndexOfKeyValueMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyValueMd5");
            final int _cursorIndexOfKeyCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyCode");
            final int _cursorIndexOfKeyType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyType");
            final int _cursorIndexOfKeyValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyValue");
            final int _cursorIndexOfActionCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actionCode");
            // The list's capacity is set to the row count so it does not grow while it fills.
            final List<com.cytavel.configcenterclient.core.ConfigItem> _result = new ArrayList<com.cytavel.configcenterclient.core.ConfigItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.cytavel.configcenterclient.core.ConfigItem _item;
                final String _tmpKeyCode;
                _tmpKeyCode = _cursor.getString(_cursorIndexOfKeyCode);
                final String _tmpKeyType;
                _tmpKeyType = _cursor.getString(_cursorIndexOfKeyType);
                final String _tmpKeyValue;
                _tmpKeyValue = _cursor.getString(_cursorIndexOfKeyValue);
                final String _tmpActionCode;
                _tmpActionCode = _cursor.getString(_cursorIndexOfActionCode);
                // The constructor takes keyCode, keyType, keyValue and actionCode; moduleCode and
                // keyValueMd5 are set afterwards through setters.
                _item = new com.cytavel.configcenterclient.core.ConfigItem(_tmpKeyCode,_tmpKeyType,_tmpKeyValue,_tmpActionCode);
                final String _tmpModuleCode;
                _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
                _item.setModuleCode(_tmpModuleCode);
                final String _tmpKeyValueMd5;
                _tmpKeyValueMd5 = _cursor.getString(_cursorIndexOfKeyValueMd5);
                _item.setKeyValueMd5(_tmpKeyValueMd5);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String findKeyValue(String moduleCode, String keyCode) {
        // Placeholder order is keyCode then moduleCode, the reverse of the parameter order, which
        // is why keyCode is bound at index 1.
        final String _sql = "SELECT keyValue FROM configItems WHERE keyCode = ? AND moduleCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (keyCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyCode);
        }
        _argIndex = 2;
        if (moduleCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final String _result;
            // Only the first matching row is read, and with no match the result is null. Column 0
            // is keyValue, the only column selected.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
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
    public String findKeyCode(String moduleCode, String keyCode) {
        // Reads back the stored keyCode, so a non-null result means a row with this key exists in
        // the module; with no match the result is null.
        final String _sql = "SELECT keyCode FROM configItems WHERE keyCode = ? AND moduleCode = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (keyCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyCode);
        }
        _argIndex = 2;
        if (moduleCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, moduleCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false);
        try {
            final String _result;
            if(_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
