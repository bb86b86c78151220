package com.cytavel.map_base.util

import geo.GeoPoint
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.tan

object PolygonUtils {

    /**
     * Ray casting: an odd number of eastward crossings means inside. The polygon is closed
     * implicitly from last vertex to first. Edges follow Mercator lines unless geodesic is true.
     * An empty list is never inside.
     */
    fun isPointInPolygon(
        latitude: Double,
        longitude: Double,
        polygon: List<GeoPoint>,
        geodesic:Boolean = false
    ): Boolean {
        if (polygon.isEmpty()) {
            return false
        }

        val pointLat_rad = Math.toRadians(latitude)
        val pointLng_rad = Math.toRadians(longitude)
        // Starting from the last vertex makes the first edge the closing one.
        val edge0 = polygon[polygon.size - 1]
        var edge0Lat_rad = Math.toRadians(edge0.latitude)
        var edge0Lng_rad = Math.toRadians(edge0.longitude)

        var intersectCount = 0
        for (edge1 in polygon) {
            // Longitudes are taken relative to the edge start and wrapped into [-PI, PI), so edges
            // across the antimeridian work.
            val pLng_rad = wrapAngle(pointLng_rad - edge0Lng_rad, -Math.PI, Math.PI)
            // Only an exact double match with a vertex counts here.
            if (pointLat_rad == edge0Lat_rad && pLng_rad == 0.0) {
                // 点在顶点位置, 是否算作内部点？ 这里算
                return true
            }
            val edge1Lat_rad = Math.toRadians(edge1.latitude)
            val edge1Lng_rad = Math.toRadians(edge1.longitude)
            val eLng = wrapAngle(
                edge1Lng_rad - edge0Lng_rad,
                -Math.PI, Math.PI
            )
            if (rayCrossesEdge(
                    edge0Lat_rad, edge1Lat_rad, eLng,
                    pointLat_rad, pLng_rad, geodesic
                )
            ) {
                ++intersectCount
            }
            edge0Lat_rad = edge1Lat_rad
            edge0Lng_rad = edge1Lng_rad
        }

        // Odd number means the point must be inside the polygon.
        return (intersectCount and 1) != 0
    }

    /**
     * Maps value into [min, max); with min -PI and max PI, 3PI/2 becomes -PI/2.
     */
    private fun wrapAngle(value: Double, min: Double, max: Double): Double {
        if (value >= min && value < max) {
            return value
        } else {
            return min + floorMod(value - min, max - min)
        }
    }

    private fun rayCrossesEdge(
        aLat_rad: Double,
        bLat_rad: Double,
        bLng_rad: Double,
        pLat_rad: Double,
        pLng_rad: Double,
        geodesic: Boolean
    ): Boolean {
        // This purpose of this function is to determine whether the edge AB crosses or touches an
        // infinite ray emanating from point p in the direction of East (along constant latitude).

        // For efficiency, we do a quick test to succeed quickly in a large fraction of cases, to
        // fail quickly in another large fraction of cases, and to prepare for further computation
        // in some of the remaining cases.
        if ((pLng_rad >= 0) && (pLng_rad >= bLng_rad)
            || (pLng_rad < 0) && (pLng_rad < bLng_rad)
        ) {
            // CASE 1: p outside [AB] longitude range, no crossing (because edge is non-meridian)
            return false
        }
        if (pLat_rad <= -PI / 2) {
            // CASE 2: p at South pole, no crossing (because p not included)
            return false
        }
        if (aLat_rad <= -PI / 2 || bLat_rad <= -PI / 2 || aLat_rad >= PI / 2 || bLat_rad >= PI / 2) {
            // CASE 3: A or B at South/North pole, no crossing (because edge not South/North)
            return false
        }
        if (bLng_rad <= -PI) {
            // CASE 4: A or B at lng ±PI, no crossing (because edge is internal meridian)
            return false
        }

        // Latitude of edge AB at p's longitude, linearly interpolated
        val crossY = ((bLng_rad - pLng_rad) * aLat_rad + bLat_rad * pLng_rad) / bLng_rad

        if (aLat_rad >= 0 && bLat_rad >= 0 && pLat_rad < crossY) {
            // CASE 7: A, B, and p in Northern hemisphere, with edge below p,
            // no crossing (because edge is non-horizontal, as not pole to pole)
            return false
        }
        if (aLat_rad <= 0 && bLat_rad <= 0 && pLat_rad >= crossY) {
            // CASE 8: A, B, and p in Southern hemisphere, with edge below p, crossing
            return true
        }
        // A point at the North pole crosses every edge left after the earlier cases.
        if (pLat_rad >= PI / 2) {
            return true
        }
        // Final exact test: compares the point against the edge's latitude at pLng_rad, in tan
        // space for great circles or Mercator y otherwise.
        return if (geodesic) tan(pLat_rad) >= interpolateSphericalY(
            aLat_rad,
            bLat_rad,
            bLng_rad,
            pLng_rad
        ) else mercatorY(pLat_rad) >= interpolateMercatorY(
            aLat_rad,
            bLat_rad,
            bLng_rad,
            pLng_rad
        )
    }

    /**
     * Straight line in Mercator y against longitude, so the edge is a rhumb line.
     */
    private fun interpolateMercatorY(aLat: Double, bLat: Double, bLng: Double, pLng: Double): Double {
        return (mercatorY(aLat) * (bLng - pLng) + mercatorY(bLat) * pLng) / bLng
    }

    /**
     * Infinite at the poles, so pole cases are rejected before it is called.
     */
    private fun mercatorY(lat: Double): Double {
        return ln(tan(Math.PI * 0.25 + lat * 0.5))
    }

    private fun interpolateSphericalY(
        aLat: Double,
        bLat: Double,
        bLng: Double,
        pLng: Double
    ): Double {
        return (tan(aLat) * sin(bLng - pLng) + tan(bLat) * sin(pLng)) / sin(bLng)
    }

    private fun floorMod(x: Double, y: Double): Double {
        // Kotlin % keeps the sign of x; adding y makes the result non-negative for positive y,
        // e.g. x = -1, y = 2PI gives 2PI - 1.
        return (x % y + y) % y
    }

}
