package com.cytavel.fmap.protocol.map.common.bean;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 经纬度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HBLatLng {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
