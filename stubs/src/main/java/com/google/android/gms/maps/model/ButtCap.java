/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a flat end of a polyline.
 */
package com.google.android.gms.maps.model;

public final class ButtCap extends Cap {
    public ButtCap() {
        super(0);
    }
}
