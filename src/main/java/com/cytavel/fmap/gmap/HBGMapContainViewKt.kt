/*
 * Preference key under which the map container reads the last saved location as JSON for its
 * starting center.
 */
package com.cytavel.fmap.gmap

const val GMAP_LAST_LOCATION = "gmap_last_lat_lng"
