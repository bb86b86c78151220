/*
 * Converts between platform Location, the map library's LatLng and GeoPoint by copying only
 * latitude and longitude; altitude, accuracy and time are dropped.
 */
@file:JvmName("LocationLatLngKt")

package com.cytavel.globalmap.googlemap

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import geo.GeoPoint

fun GeoPoint.toLatLng(): LatLng =
    LatLng(latitude, longitude)

fun Location.locationToPoint(): GeoPoint =
    GeoPoint(latitude, longitude)

fun LatLng.latLngToPoint(): GeoPoint =
    GeoPoint(latitude, longitude)

fun Location.locationToLatLng(): LatLng =
LatLng(latitude, longitude)
