/*
 * Plain row model for the `search_his_info` table: a place's name, address, coordinates, a park
 * flag and a park guid, with an id that the database assigns on insert.
 */
package com.cytavel.dalvaria.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SearchHistoryInfo extends BaseModel {
    /**
     * Matches the table name used in the adapter's queries.
     */
    public static final String TABLE_NAME = "search_his_info";

    /**
     * 0 means not yet stored. The adapter's exists returns false for id <= 0, and
     * updateAutoIncrement writes the generated key back here.
     */
    public long id;

    public String name;

    public String address;

    public double lat;

    public double lng;

    /**
     * Stored in the `isPark` column as 1 or 0.
     */
    public boolean park;

    public String parkGuid;

    public boolean getPark() {
        return this.park;
    }

    public String getAddress() {
        return this.address;
    }

    public long getId() {
        return this.id;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getName() {
        return this.name;
    }

    public String getParkGuid() {
        return this.parkGuid;
    }

    public void setPark(boolean park) {
        this.park = park;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public void setParkGuid(String parkGuid) {
        this.parkGuid = parkGuid;
    }
}
