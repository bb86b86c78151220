/*
 * Stand-in for the Google Maps SDK (play-services-maps, not served): one element of a stroke
 * pattern (dash, dot or gap).
 */
package com.google.android.gms.maps.model;

public class PatternItem {
    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public Float getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatternItem)) return false;
        PatternItem other = (PatternItem) o;
        return type == other.type && (length == null ? other.length == null : length.equals(other.length));
    }

    @Override
    public int hashCode() {
        return type * 31 + (length == null ? 0 : length.hashCode());
    }
}
