/*
 * Keeps taxi point-of-interest search history in SearchHistory rows, each tied to the user guid
 * that the registry's getQuinaryAccessor reports at call time. An entry is identified by name,
 * address and user. Saving one that exists only refreshes its time, otherwise a new row is stored,
 * and reads return the user's rows newest first. saveFromJson and queryHistoryJson translate
 * between JSON text and rows. The list and delete methods run in asynchronous transactions on the
 * DatabaseMigrations database and return before their writes happen, and deleteById addresses an
 * entry by its position in the newest-first list.
 */
package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.taxi.SearchHistory;
import com.cytavel.dalvaria.table.taxi.SearchHistoryProperties;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import dbaccessor.TaxiPoiAccessor;
import dalvaria.DatabaseMigrations;
import app.dbaccess.DbAccessorRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaxiPoiAccessorImpl implements TaxiPoiAccessor {
    /**
     * Returns the value only when its runtime class is exactly clazz, so a JSON Integer asked for
     * as Double falls back to defValue; null object, missing key or JSON error also give defValue.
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

    /**
     * Finds the current user's entry with this exact address and name; querySingle returns the
     * first match or null.
     */
    private SearchHistory findTaxiPoi(String address, String name) {
        String userGuid = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
        return SQLite.select().from(SearchHistory.class).where(
                SearchHistoryProperties.ADDRESS.eq(address)).and(SearchHistoryProperties.NAME.eq(name)).and(SearchHistoryProperties.USER_ID.eq(userGuid)).querySingle();
    }

    @Override
    public void saveFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-string address or name becomes an empty string, which then takes
            // part in the lookup like any other value.
            String address = optValue(String.class, jsonObject, "address", "");
            String name = optValue(String.class, jsonObject, "name", "");
            // An existing entry only gets its time refreshed
            SearchHistory taxiPoi = findTaxiPoi(address, name);
            if (taxiPoi != null) {
                taxiPoi.time = System.currentTimeMillis();
                // For an existing entry the other JSON fields are ignored, and the async save
                // means the refreshed time lands after this method returns.
                taxiPoi.async().save();
                return;
            }
            // lat and lng must parse as Double: {"lat":30.5} gives 30.5, but {"lat":30} parses as
            // Integer and falls back to 0.
            double lat = optValue(Double.class, jsonObject, "lat", 0D);
            double lng = optValue(Double.class, jsonObject, "lng", 0D);
            String adCode = optValue(String.class, jsonObject, "adCode", "");
            String cityCode = optValue(String.class, jsonObject, "cityCode", "");
            String cityName = optValue(String.class, jsonObject, "cityName", "");
            String poiId = optValue(String.class, jsonObject, "poiId", "");
            taxiPoi = new SearchHistory();
            taxiPoi.setName(name);
            taxiPoi.setAddress(address);
            taxiPoi.setLat(lat);
            taxiPoi.setLng(lng);
            taxiPoi.setAdCode(adCode);
            taxiPoi.setCityCode(cityCode);
            taxiPoi.setCityName(cityName);
            taxiPoi.setPoiId(poiId);
            taxiPoi.setTime(System.currentTimeMillis());
            // The new row is stamped with the current user guid so that the user-scoped queries
            // below find it.
            taxiPoi.setUserId(DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid());
            taxiPoi.async().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String queryHistoryJson() {
        // At most 15 entries of the current user, newest first; each is exported without its time
        // or user id.
        List<SearchHistory> historyList = new Select()
                .from(SearchHistory.class)
                .where(SearchHistoryProperties.USER_ID.eq(DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid()))
                .orderBy(SearchHistoryProperties.TIME, false)
                .limit(15)
                .queryList();
        ArrayList<String> arrayList = new ArrayList<>();
        if (historyList.size() > 0) {
            for (SearchHistory taxiPoi : historyList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", taxiPoi.getName());
                    jsonObject.put("address", taxiPoi.getAddress());
                    jsonObject.put("lat", taxiPoi.getLat());
                    jsonObject.put("lng", taxiPoi.getLng());
                    jsonObject.put("adCode", taxiPoi.getAdCode());
                    jsonObject.put("cityCode", taxiPoi.getCityCode());
                    jsonObject.put("cityName", taxiPoi.getCityName());
                    jsonObject.put("poiId", taxiPoi.getPoiId());
                    arrayList.add(jsonObject.toString());
                } catch (Exception e) {
                    // An entry whose JSON fails to build is skipped; the rest are still returned.
                    e.printStackTrace();
                }
            }
        }
        // ArrayList.toString wraps the elements in brackets separated by ", ", so the text forms a
        // JSON array such as [{...}, {...}], or [] when there is no history.
        return arrayList.toString();
    }

    @Override
    public void insertAll(final List<SearchHistory> list) {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        // Each upsert schedules its own asynchronous transaction, so this loop
                        // only queues them and the batch is neither atomic nor finished when
                        // insertAll returns.
                        for (SearchHistory searchHistory : list) {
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
                        // Only the current user's rows are deleted; other users' history stays.
                        String userGuid = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
                        SQLite.delete().from(SearchHistory.class).where(SearchHistoryProperties.USER_ID.eq(userGuid)).execute();
                    }
                }).build().execute();
    }

    @Override
    public void deleteById(final int id) {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        String userGuid = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
                        // id is a zero-based position in the user's newest-first list: with times
                        // 300, 200 and 100, id 1 skips one row and picks the row with time 200.
                        // Only TIME is selected because that value alone drives the delete.
                        SearchHistory taxiPoi = SQLite.select(new IProperty[]{SearchHistoryProperties.TIME})
                                .from(SearchHistory.class)
                                .where(SearchHistoryProperties.USER_ID.eq(userGuid))
                                .orderBy(SearchHistoryProperties.TIME, false)
                                .offset(id).querySingle();
                        // An id at or past the number of entries finds no row and deletes nothing.
                        if (taxiPoi == null) {
                            return;
                        }
                        Long searchTime = taxiPoi.time;
                        // Deletion matches time and user, so any of the user's rows sharing that
                        // exact timestamp go as well.
                        SQLite.delete().from(SearchHistory.class)
                                .where(SearchHistoryProperties.TIME.is(searchTime))
                                .and(SearchHistoryProperties.USER_ID.eq(userGuid))
                                .execute();
                    }
                }).build().execute();
    }

    @Override
    public void upsert(final SearchHistory searchHistory) {
        FlowManager.getDatabase(DatabaseMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper database) {
                        String userGuid = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
                        // Same identity as findTaxiPoi: user, name and address.
                        SearchHistory taxiPoi = SQLite.select().from(SearchHistory.class)
                                .where(SearchHistoryProperties.USER_ID.eq(userGuid))
                                .and(SearchHistoryProperties.NAME.eq(searchHistory.name))
                                .and(SearchHistoryProperties.ADDRESS.eq(searchHistory.address)).querySingle();
                        if (taxiPoi != null) {
                            // An existing row only gets a new time; the fields of the passed entry
                            // are discarded.
                            taxiPoi.time = System.currentTimeMillis();
                            taxiPoi.async().save();
                        } else {
                            // The caller's object is mutated with the current user and time before
                            // it is saved as a new row.
                            searchHistory.userId = userGuid;
                            searchHistory.time = System.currentTimeMillis();
                            searchHistory.async().save();
                        }
                    }
                }).build().execute();
    }

    @Override
    public List<SearchHistory> queryRecent(int count) {
        // Same ordering as queryHistoryJson, but with a caller-chosen count and rows returned as
        // entities.
        String userGuid = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
        return new Select()
                .from(SearchHistory.class)
                .where(SearchHistoryProperties.USER_ID.eq(userGuid))
                .orderBy(SearchHistoryProperties.TIME, false)
                .limit(count)
                .queryList();
    }
}
