/*
 * Stand-in for the Places SDK for Android (not served): an autocomplete question.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.ArrayList;
import java.util.List;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final LocationBias locationBias;
    private final LocationRestriction locationRestriction;
    private final LatLng origin;
    private final List<String> countries;
    private final TypeFilter typeFilter;

    private FindAutocompletePredictionsRequest(Builder b) {
        query = b.query;
        locationBias = b.locationBias;
        locationRestriction = b.locationRestriction;
        origin = b.origin;
        countries = b.countries;
        typeFilter = b.typeFilter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public LocationBias getLocationBias() {
        return locationBias;
    }

    public LocationRestriction getLocationRestriction() {
        return locationRestriction;
    }

    public LatLng getOrigin() {
        return origin;
    }

    public List<String> getCountries() {
        return countries;
    }

    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    public static final class Builder {
        private String query;
        private LocationBias locationBias;
        private LocationRestriction locationRestriction;
        private LatLng origin;
        private List<String> countries = new ArrayList<>();
        private TypeFilter typeFilter;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public Builder setLocationBias(LocationBias bias) {
            locationBias = bias;
            return this;
        }

        public Builder setLocationRestriction(LocationRestriction restriction) {
            locationRestriction = restriction;
            return this;
        }

        public Builder setOrigin(LatLng origin) {
            this.origin = origin;
            return this;
        }

        public Builder setCountries(List<String> countries) {
            this.countries = new ArrayList<>(countries);
            return this;
        }

        public Builder setTypeFilter(TypeFilter filter) {
            typeFilter = filter;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
