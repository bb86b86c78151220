/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): how a polyline ends.
 */
package com.google.android.gms.maps.model;

public class Cap {
    private final int type;

    protected Cap(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Cap && ((Cap) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
