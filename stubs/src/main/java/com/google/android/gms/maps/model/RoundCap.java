/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a round end of a polyline.
 */
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
        super(2);
    }
}
