// Stand-in for DBFlow 3's FlowManager (DBFlow is not served by Maven Central), with the members
// the tree calls. init loads the app's generated holder
// com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder and the holders the config adds.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FlowManager {
    private static final String DEFAULT_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";
    private static final Map<String, DatabaseHolder> holders = new LinkedHashMap<>();
    private static Context context;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        Context appContext = config.context.getApplicationContext();
        if (context != appContext) {
            // Another application (a new process): nothing opened for the old one is kept.
            for (DatabaseHolder holder : holders.values()) {
                for (DatabaseDefinition definition : holder.definitions) {
                    definition.reset();
                }
            }
            holders.clear();
            context = appContext;
        }
        try {
            load(Class.forName(DEFAULT_HOLDER));
        } catch (ClassNotFoundException e) {
            // a module without tables of its own
        }
        for (Class<? extends DatabaseHolder> holder : config.databaseHolders) {
            load(holder);
        }
        if (config.openDatabasesOnInit) {
            for (DatabaseHolder holder : holders.values()) {
                for (DatabaseDefinition definition : holder.definitions) {
                    definition.getWritableDatabase();
                }
            }
        }
    }

    /**
     * Whether the named database passes SQLite's integrity check. An unknown name throws.
     */
    public static boolean isDatabaseIntegrityOk(String databaseName) {
        for (DatabaseDefinition definition : definitions().values()) {
            if (definition.getDatabaseName().equals(databaseName)) {
                return definition.isDatabaseIntegrityOk();
            }
        }
        throw new IllegalArgumentException("Database " + databaseName + " is not registered; is FlowManager initialized?");
    }

    /**
     * The database definition of the given @Database class.
     */
    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = definitions().get(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("Database " + databaseClass.getName() + " is not registered; is FlowManager initialized?");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        for (DatabaseDefinition definition : definitions().values()) {
            ModelAdapter<?> adapter = definition.modelAdapters.get(table);
            if (adapter != null) {
                return (ModelAdapter<T>) adapter;
            }
        }
        throw new IllegalArgumentException("Model " + table.getName() + " is not a table of any registered database; is FlowManager initialized?");
    }

    static synchronized Context getContext() {
        return context;
    }

    private static void load(Class<?> holderClass) {
        if (holders.containsKey(holderClass.getName())) {
            return;
        }
        try {
            holders.put(holderClass.getName(), (DatabaseHolder) holderClass.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create database holder " + holderClass.getName(), e);
        }
    }

    private static synchronized Map<Class<?>, DatabaseDefinition> definitions() {
        Map<Class<?>, DatabaseDefinition> all = new LinkedHashMap<>();
        for (DatabaseHolder holder : holders.values()) {
            for (DatabaseDefinition definition : holder.definitions) {
                all.put(definition.getAssociatedDatabaseClassFile(), definition);
            }
        }
        return all;
    }
}
