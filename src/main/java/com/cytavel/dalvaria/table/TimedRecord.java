/*
 * Abstract model holding a long time and a String data; AdvertHistoryRecord and RideHistoryRecord
 * extend it and add only a table name.
 */
package com.cytavel.dalvaria.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

public abstract class TimedRecord extends BaseModel {
    private long time;

    private String data;


    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
