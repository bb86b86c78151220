// Stand-in for DBFlow 3's DatabaseDefinition (DBFlow is not served by Maven Central): one SQLite
// database on Android's SQLiteOpenHelper, file <name>.db. On create it runs every table's creation
// query; on upgrade it runs them again (they say IF NOT EXISTS) and then the migrations registered
// for the versions passed.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import migration.TableMigration;

public abstract class DatabaseDefinition {
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<TableMigration<?>>> migrations = new TreeMap<>();
    private SQLiteOpenHelper helper;
    private AndroidDatabase database;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract Class<?> getAssociatedDatabaseClassFile();

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, TableMigration<?> migration) {
        List<TableMigration<?>> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    /**
     * A transaction on this database; see Transaction.
     */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(this, transaction);
    }

    public synchronized AndroidDatabase getWritableDatabase() {
        if (database == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter<?> adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    onCreate(db);
                    for (List<TableMigration<?>> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                        for (TableMigration<?> migration : list) {
                            migration.onPreMigrate();
                            migration.migrate(db);
                        }
                    }
                }
            };
            database = new AndroidDatabase(helper.getWritableDatabase());
        }
        return database;
    }

    public boolean isDatabaseIntegrityOk() {
        return getWritableDatabase().getDatabase().isDatabaseIntegrityOk();
    }

    synchronized void reset() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        database = null;
    }
}
