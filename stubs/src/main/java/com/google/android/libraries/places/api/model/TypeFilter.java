/*
 * Stand-in for the Places SDK for Android (not served): the kinds of place an autocomplete asks for.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS, CITIES, ESTABLISHMENT, GEOCODE, REGIONS
}
