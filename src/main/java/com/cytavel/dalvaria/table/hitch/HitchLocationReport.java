/*
 * Holds one hitch location report as plain fields with getters and setters.
 * HitchLocationReportAdapter stores it through BaseModel in the hitch_location_report table.
 */
package com.cytavel.dalvaria.table.hitch;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class HitchLocationReport extends BaseModel {

    /**
     * Stays 0 until the adapter writes back the key SQLite generated on insert. The adapter's
     * exists check treats 0 as a model that was never stored.
     */
    private long id;//项目ID

    /**
     * Coordinates are kept as strings and stored in TEXT columns, not as parsed numbers.
     */
    private String lat;//纬度
    private String lon;//经度
    private String paxJourneyGuid;//hitch订单编号
    private int pointType;//点类型

    private long gpsTimeStamp;//GPS时间戳
    private int productType;//产品类型

    /**
     * Matches the table name quoted in the adapter's creation and insert queries.
     */
    final static public String tableName = "hitch_location_report";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPaxJourneyGuid() {
        return paxJourneyGuid;
    }

    public void setPaxJourneyGuid(String paxJourneyGuid) {
        this.paxJourneyGuid = paxJourneyGuid;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public long getGpsTimeStamp() {
        return gpsTimeStamp;
    }

    public void setGpsTimeStamp(long gpsTimeStamp) {
        this.gpsTimeStamp = gpsTimeStamp;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }
}
