/*
 * Package-private interface for polygon covers: test whether a point lies inside and toggle
 * visibility.
 */
package com.cytavel.fmap.gmap.api.polygon.item;

import com.google.android.gms.maps.model.LatLng;

interface IGMapCoverPolygonG {
    boolean isPointInclude(LatLng pLatLng);

    void setVisible(boolean visible);
}
