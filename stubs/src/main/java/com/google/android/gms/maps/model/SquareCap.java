/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): a square end of a polyline.
 */
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
    public SquareCap() {
        super(1);
    }
}
