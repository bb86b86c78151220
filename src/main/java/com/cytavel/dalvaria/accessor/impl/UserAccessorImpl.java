/*
 * Stores the login session (LoginInfo), a log of used login accounts (LoginAccount) and saved bike
 * parks (SearchHistoryInfo) in DBFlow tables, converting to and from JSON text. The five session
 * values are cached in volatile fields that synchronized getters fill lazily from the first
 * LoginInfo row. saveSession and clearSession reset that cache after writing, so the next getter
 * rereads the table. Bike parks and usage records are plain insert, list and delete-all
 * operations, and JSON errors are printed and swallowed.
 */
package com.cytavel.dalvaria.accessor.impl;

import com.cytavel.dalvaria.table.user.LoginAccount;
import com.cytavel.dalvaria.table.user.LoginAccountTable;
import com.cytavel.dalvaria.table.user.LoginInfo;
import com.cytavel.dalvaria.table.user.SearchHistoryInfo;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import dbaccessor.UserAccessor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccessorImpl implements UserAccessor {
    /**
     * Cache of session values; null means not loaded yet. A missing session also loads as null, so
     * while no row exists each getter queries the table on every call.
     */
    private volatile String userKey;
    private volatile String userGuid;
    private volatile String userTicket;
    private volatile String userToken;
    private volatile String userNewId;

    /**
     * Synchronized so a reset cannot interleave with a getter's check-then-load on the same
     * monitor.
     */
    private synchronized void clearCache() {
        userKey = null;
        userGuid = null;
        userTicket = null;
        userToken = null;
        userNewId = null;
    }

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
     * Each loader issues its own query for the first LoginInfo row and returns one column, or null
     * without a session.
     */
    private String loadUserGuid() {
        LoginInfo user = new Select().from(LoginInfo.class).querySingle();
        if (user != null) {
            return user.getUserId();
        }
        return null;
    }

    private String loadUserKey() {
        LoginInfo user = new Select().from(LoginInfo.class).querySingle();
        if (user != null) {
            return user.getKey();
        }
        return null;
    }

    private String loadUserNewId() {
        LoginInfo user = new Select().from(LoginInfo.class).querySingle();
        if (user != null) {
            return user.getUserNewId();
        }
        return null;
    }

    private String loadUserTicket() {
        LoginInfo user = new Select().from(LoginInfo.class).querySingle();
        if (user != null) {
            return user.getTicket();
        }
        return null;
    }

    private String loadUserToken() {
        LoginInfo user = new Select().from(LoginInfo.class).querySingle();
        if (user != null) {
            return user.getToken();
        }
        return null;
    }

    @Override
    public void saveBikePark(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String name = optValue(String.class, jsonObject, "name", "");
            String address = optValue(String.class, jsonObject, "address", "");
            double lat = optValue(Double.class, jsonObject, "lat", 0D);
            double lng = optValue(Double.class, jsonObject, "lng", 0D);
            // The value must be a JSON boolean; the string "true" is a String and yields false.
            boolean evBikePark = optValue(Boolean.class, jsonObject, "evBikePark", false);
            String guid = optValue(String.class, jsonObject, "guid", "");
            SearchHistoryInfo searchHistoryInfo = new SearchHistoryInfo();
            searchHistoryInfo.setName(name);
            searchHistoryInfo.setAddress(address);
            searchHistoryInfo.setLat(lat);
            searchHistoryInfo.setLng(lng);
            searchHistoryInfo.setPark(evBikePark);
            searchHistoryInfo.setParkGuid(guid);
            // Each call builds a new row with no lookup for an existing park, and the async save
            // completes after return.
            searchHistoryInfo.async().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBikeParksJson() {
        // Every stored park is returned, with no ordering or limit.
        List<SearchHistoryInfo> historyList = new Select()
                .from(SearchHistoryInfo.class)
                .queryList();
        ArrayList<String> arrayList = new ArrayList<>();
        if (historyList.size() > 0) {
            for (SearchHistoryInfo searchHistoryInfo : historyList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", searchHistoryInfo.getName());
                    jsonObject.put("address", searchHistoryInfo.getAddress());
                    jsonObject.put("lat", searchHistoryInfo.getLat());
                    jsonObject.put("lng", searchHistoryInfo.getLng());
                    jsonObject.put("evBikePark", searchHistoryInfo.getPark());
                    jsonObject.put("guid", searchHistoryInfo.getParkGuid());
                    arrayList.add(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Produces text such as [{...}, {...}], or [] when no parks are stored.
        return arrayList.toString();
    }

    @Override
    public synchronized String getUserNewId() {
        if (userNewId == null) {
            userNewId = loadUserNewId();
        }
        return userNewId;

    }

    @Override
    public synchronized String getUserKey() {
        if (userKey == null) {
            userKey = loadUserKey();
        }
        return userKey;
    }

    @Override
    public void clearSession() {
        // The table is emptied before the cache is reset; the other order would let a getter
        // running in between reload the old row into the cache.
        Delete.table(LoginInfo.class);
        clearCache();
    }

    @Override
    public void saveUsageRecord(String account) {
        LoginAccount record = new LoginAccount();
        // The stored date is what getLastUsageId orders by to find the newest account.
        record.setDate(new Date());
        record.setAccount(account);
        record.save();
    }

    @Override
    public void clearUsageRecords() {
        Delete.table(LoginAccount.class);
    }

    @Override
    public synchronized String getUserGuid() {
        if (userGuid == null) {
            userGuid = loadUserGuid();
        }
        return userGuid;

    }

    @Override
    public void clearBikeParks() {
        Delete.table(SearchHistoryInfo.class);
    }

    @Override
    public void saveSession(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            LoginInfo entity = new LoginInfo();
            // guid, token, key and ticket are required: a missing one makes getString throw, so
            // nothing is saved and the cache keeps its old values.
            entity.setUserId(jsonObject.getString("guid"));
            entity.setToken(jsonObject.getString("token"));
            entity.setKey(jsonObject.getString("key"));
            entity.setTicket(jsonObject.getString("ticket"));
            // userNewId is optional and stored as an empty string when absent.
            entity.setUserNewId(jsonObject.has("userNewId") ? jsonObject.getString("userNewId") : "");
            entity.save();
            // Resetting after the save makes the getters reread the table instead of returning
            // values cached from the previous session.
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized String getUserTicket() {
        if (userTicket == null) {
            userTicket = loadUserTicket();
        }
        return userTicket;
    }

    @Override
    public synchronized String getUserToken() {
        if (userToken == null) {
            userToken = loadUserToken();
        }
        return userToken;
    }

    @Override
    public String getSessionJson() {
        LoginInfo info = new Select().from(LoginInfo.class).querySingle();
        if (info != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("guid", info.getUserId());
                json.put("key", info.getKey());
                json.put("token", info.getToken());
                json.put("ticket", info.getTicket());
                // JSONObject.put with a null value removes the key, so null columns are simply
                // absent from the output.
                json.put("userNewId", info.getUserNewId());
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the account of the newest record by dateColumn, or null when there is none or exists()
     * returns false.
     */
    @Override
    public String getLastUsageId() {
        LoginAccount record = new Select()
                .from(LoginAccount.class)
                .orderBy(LoginAccountTable.dateColumn, false)
                .querySingle();
        if (record != null && record.exists()) {
            return record.getAccount();
        }
        return null;
    }
}
