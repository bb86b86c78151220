/*
 * Stand-in for the Places SDK for Android (not served): only the place types a prediction names.
 */
package com.google.android.libraries.places.api.model;

public final class Place {
    private Place() {
    }

    public enum Type {
        ADDRESS, ESTABLISHMENT, GEOCODE, LOCALITY, POINT_OF_INTEREST, ROUTE, STREET_ADDRESS, OTHER
    }
}
