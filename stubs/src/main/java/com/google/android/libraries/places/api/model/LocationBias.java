/*
 * Stand-in for the Places SDK for Android (not served): an area that autocomplete results lean to.
 */
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
