/*
 * Holds one search history row of the search_his table as public mutable fields.
 * SearchHistoryAdapter reads and writes the fields directly, and other code can use the getters
 * and setters. id is the auto-increment key: it stays 0 until the adapter writes the
 * database-assigned value back after an insert. setDistance and setType return this, so they can
 * be chained, for example new SearchHistory().setDistance(120).setType(t), while the other setters
 * return void. adName has no getter or setter and is reached only through its public field.
 */
package com.cytavel.dalvaria.table.taxi;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 打车搜索历史
 */
public class SearchHistory extends BaseModel {

    /**
     * Matches the table name used in SearchHistoryAdapter's SQL strings.
     */
    public static final String TABLE_NAME = "search_his";

    /**
     * Set by the adapter's updateAutoIncrement after an insert. The adapter's exists treats a
     * value of 0 or below as a row that is not yet stored.
     */
    public long id;

    public String name;

    public String address;

    /**
     * lat and lng are stored as REAL. loadFromCursor sets them to 0 when the column is missing or
     * NULL.
     */
    public double lat;

    public double lng;

    public String userId;

    public String adCode;

    public String adName;

    public String cityCode;

    public String cityName;

    public String poiId;

    public String type;

    /**
     * A primitive int stored as INTEGER, so a missing value reads back as 0.
     */
    public int distance;

    /**
     * A boxed Long, so null is bound as SQL NULL and loaded back as null. A missing time therefore
     * survives a round trip, unlike distance.
     */
    public Long time;

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getDistance() {
        return distance;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public String getPoiId() {
        return poiId;
    }

    public Long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public SearchHistory setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public SearchHistory setType(String type) {
        this.type = type;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
