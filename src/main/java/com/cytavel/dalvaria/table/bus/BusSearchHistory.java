/*
 * Data holder for one bus search history row, built on DBFlow's BaseModel. Every field is public
 * and also has a matching getter and setter. BusSearchHistoryAdapter reads and writes the fields
 * directly rather than through the accessors.
 */
package com.cytavel.dalvaria.table.bus;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BusSearchHistory extends BaseModel {
    /**
     * Same name, without backquotes, as the table the adapter creates and queries.
     */
    public static final String TABLE_NAME = "bus_search_his";
    /**
     * Set through the adapter's updateAutoIncrement from a generated key. exists treats 0 or below
     * as not stored.
     */
    public long id;
    public String resultId;
    public String resultName;
    public int resultType;
    public String startStation;
    public String endStation;
    public String userId;
    /**
     * Stored in an INTEGER column. loadFromCursor reads a missing value or NULL back as 0.
     */
    public long time;
    public String cityCode;
    public int direction;

    public String getCityCode() {
        return this.cityCode;
    }

    public int getDirection() {
        return this.direction;
    }

    public String getEndStation() {
        return this.endStation;
    }

    public long getId() {
        return this.id;
    }

    public String getResultId() {
        return this.resultId;
    }

    public String getResultName() {
        return this.resultName;
    }

    public int getResultType() {
        return this.resultType;
    }

    public String getStartStation() {
        return this.startStation;
    }

    public long getTime() {
        return this.time;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCityCode(String str) {
        this.cityCode = str;
    }

    public void setDirection(int i) {
        this.direction = i;
    }

    public void setEndStation(String str) {
        this.endStation = str;
    }

    public void setId(long j) {
        this.id = j;
    }

    public void setResultId(String str) {
        this.resultId = str;
    }

    public void setResultName(String str) {
        this.resultName = str;
    }

    public void setResultType(int i) {
        this.resultType = i;
    }

    public void setStartStation(String str) {
        this.startStation = str;
    }

    public void setTime(long j) {
        this.time = j;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
