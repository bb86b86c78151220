/*
 * Keeps bus stop search history in the DatabaseMigrations DBFlow database. queryStops reads the
 * newest entries of one city. upsert either refreshes the time of the stored entry with the same
 * resultId and direction, or saves the given one with a fresh time. Writes run inside asynchronous
 * transactions and their saves are again asynchronous, so every write method returns before
 * anything reaches the database, and a query made right after may not see the change.
 */
package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.bus.BusSearchHistory;
import com.cytavel.dalvaria.table.bus.BusSearchHistoryColumns;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import dbaccessor.BusStopAccessor;
import dalvaria.DatabaseMigrations;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusStopAccessorImpl implements BusStopAccessor {
    /**
     * Returns the value under key only when its runtime class is exactly clazz; e.g. a JSON 5
     * parses as Integer, so asking for Double.class yields defValue. A null object, missing key or
     * JSON error also yields defValue.
     */
    private <T> T optValue(final Class<T> clazz, JSONObject jsonObject, String key, T defValue) {
        if (jsonObject == null) {
            return defValue;
        }
        try {
            if (jsonObject.has(key)) {
                Object value = jsonObject.get(key);
                if (value.getClass() == clazz) {
                    return (T) value;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    @Override
    public List<BusSearchHistory> queryStops(int size, String cityCode) {
        // Descending time order plus limit returns the size most recent stops of the city, newest
        // first.
        return new Select()
                .from(BusSearchHistory.class)
                .where(BusSearchHistoryColumns.cityCode.eq(cityCode))
                .orderBy(BusSearchHistoryColumns.time, false)
                .limit(size)
                .queryList();
    }

    @Override
    public void upsert(final BusSearchHistory stop) {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        // The match uses resultId and direction only, so the same stop stored
                        // under another city code still counts as existing.
                        BusSearchHistory busSearchHistory = SQLite.select().from(BusSearchHistory.class).
                                where(BusSearchHistoryColumns.resultId.eq(stop.resultId))
                                .and(BusSearchHistoryColumns.direction.eq(stop.direction))
                                .querySingle();
                        if (busSearchHistory != null) {
                            // Only the time moves for an existing row; the fields of the passed
                            // stop are discarded.
                            busSearchHistory.time = System.currentTimeMillis();
                            busSearchHistory.async().save();
                        } else {
                            stop.time = System.currentTimeMillis();
                            stop.async().save();
                        }
                    }
                }).build().execute();
    }

    @Override
    public void upsertAll(final List<BusSearchHistory> list) {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        for (BusSearchHistory searchHistory : list) {
                            // Each upsert starts its own asynchronous transaction, so this loop
                            // only queues them and the list is not written as one atomic unit.
                            upsert(searchHistory);
                        }
                    }
                }).build().execute();
    }

    @Override
    public void clearAll() {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        // Deletes every row, whatever its city.
                        SQLite.delete().from(BusSearchHistory.class).execute();
                    }
                }).build().execute();
    }
}
