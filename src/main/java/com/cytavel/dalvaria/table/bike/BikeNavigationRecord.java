/*
 * Holds one bike navigation history row: an id key, seven String fields and two double
 * coordinates, each with a plain getter and setter. BikeNavigationAdapter reads and writes the
 * package-private fields directly rather than through the accessors.
 */
package com.cytavel.dalvaria.table.bike;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BikeNavigationRecord extends BaseModel {

    /**
     * Package-private; the adapter returns the same name with backticks from getTableName.
     */
    static final String TABLE_NAME = "bike_navigation_history";

    /**
     * 0 marks a record with no key yet; exists returns false for it, and updateAutoIncrement
     * overwrites it.
     */
    public long id = 0L;

    String address;

    String name;

    String adcode;

    String district;

    String poiId;

    String typeCode;

    /**
     * Defaults to 0.0, the same value loadFromCursor writes for a missing or NULL coordinate.
     */
    double lat;

    double lng;

    String uuid;


    public String getAdcode() {
        return adcode;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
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

    public String getTypeCode() {
        return typeCode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
