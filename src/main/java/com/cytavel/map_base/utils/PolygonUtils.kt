/*
 * Tests whether a latitude/longitude lies inside a polygon on the sphere. It casts a ray from the
 * point toward the south pole and counts how many polygon edges the ray crosses. containsPoint
 * walks the edges and rayCrossesEdge decides each crossing. The edge's latitude at the point's
 * longitude is judged along a Mercator straight line or, when geodesic is set, along a great
 * circle.
 */
package com.cytavel.map_base.utils

import geo.GeoPoint

object PolygonUtils {

    /**
     * 测试点是否在多边形内
     *
     * @param latitude     测试点的纬度
     * @param longitude    测试点的经度
     * @param polygonBounds 多边形的节点（经纬度）列表
     * @param geodesic     是否使用大圆（geodesic）计算（默认为 false，使用墨卡托投影）
     * @return 如果点在多边形内部返回 true，否则 false
     */
    fun containsPoint(
        latitude: Double,
        longitude: Double,
        polygonBounds: List<GeoPoint>,
        geodesic: Boolean = false
    ): Boolean {
        var nIntersect = 0
        val size = polygonBounds.size
        // An empty polygon contains nothing.
        if (size == 0) return false

        // 转换成弧度
        val lat3 = Math.toRadians(latitude)
        val lng3 = Math.toRadians(longitude)

        // Each edge runs from the previous vertex to the current one, so starting from the last
        // vertex closes the ring with the last-to-first edge.
        val prev = polygonBounds[size - 1]
        var lat1 = Math.toRadians(prev.latitude)
        var lng1 = Math.toRadians(prev.longitude)

        for (point in polygonBounds) {
            // Longitudes are taken relative to the edge's start vertex and wrapped into [-π, π),
            // so edges across the antimeridian behave like any other. For example, a start of 179°
            // and a point at -179° give an offset of 2°.
            var lng2 = lng3 - lng1
            lng2 = wrapAngle(lng2, -kotlin.math.PI, kotlin.math.PI)

            // 与顶点重合，直接视为内部
            if (lat3 == lat1 && lng2 == 0.0) {
                return true
            }

            val lat2 = Math.toRadians(point.latitude)
            val lng2again = wrapAngle(Math.toRadians(point.longitude) - lng1, -kotlin.math.PI, kotlin.math.PI)

            // 射线法检测交点
            if (rayCrossesEdge(lat1, lat2, lng2again, lat3, lng2, geodesic)) {
                nIntersect++
            }

            lat1 = lat2
            // The raw start longitude is kept, and wrapping happens again relative to it on the
            // next edge.
            lng1 = Math.toRadians(point.longitude)
        }

        // An odd crossing count means inside; for example, the ray from a point inside a convex
        // ring crosses exactly one edge.
        return (nIntersect and 1) != 0
    }

    /**
     * 射线法判断是否与边相交
     */
    private fun rayCrossesEdge(
        lat1: Double,
        lat2: Double,
        lng2: Double,
        lat3: Double,
        lng3: Double,
        geodesic: Boolean
    ): Boolean {
        // 如果测试点的经度不在边经度范围内，返回 false
        if ((lng3 >= 0 && lng3 >= lng2) || (lng3 < 0 && lng3 < lng2)) {
            return false
        }
        // 测试点位于南极点
        if (lat3 <= -kotlin.math.PI / 2) {
            return false
        }
        // 边的端点位于极点时不计算
        if (lat1 <= -kotlin.math.PI / 2 || lat2 <= -kotlin.math.PI / 2 ||
            lat1 >= kotlin.math.PI / 2 || lat2 >= kotlin.math.PI / 2
        ) {
            return false
        }
        // An end offset of exactly -π is never counted as a crossing.
        if (lng2 <= -kotlin.math.PI) {
            return false
        }

        // 计算纬度交点
        val linearLat = ((lng2 - lng3) * lat1 + lat2 * lng3) / lng2
        // 如果点在交点下方，返回 false
        if (lat1 >= 0 && lat2 >= 0 && lat3 < linearLat) {
            return false
        }
        // 如果点在交点上方，返回 true
        if (lat1 <= 0 && lat2 <= 0 && lat3 >= linearLat) {
            return true
        }
        // 测试点位于北极点
        if (lat3 >= kotlin.math.PI / 2) {
            return true
        }

        // 比较点与交点的墨卡托投影/大圆插值
        return if (geodesic) {
            // Along a great circle, tan of the latitude is a sine-weighted blend of the end
            // values, so comparing tan(lat3) with it tells whether the point is north of the arc.
            kotlin.math.tan(lat3) >= greatCircleInterpolate(lat1, lat2, lng2, lng3)
        } else {
            // In Mercator y the edge is a straight line in longitude, so the point is compared
            // with that line's y at its offset.
            mercatorY(lat3) >= mercatorInterpolate(lat1, lat2, lng2, lng3)
        }
    }

    /**
     * 墨卡托投影 Y 计算
     */
    private fun mercatorY(lat: Double): Double {
        // Finite only for latitudes strictly between the poles, which the checks in rayCrossesEdge
        // ensure before this is called.
        return kotlin.math.ln(kotlin.math.tan(0.5 * lat + kotlin.math.PI / 4))
    }

    /**
     * 墨卡托线性插值
     */
    private fun mercatorInterpolate(lat1: Double, lat2: Double, lng: Double, lng3: Double): Double {
        return (mercatorY(lat1) * (lng - lng3) + mercatorY(lat2) * lng3) / lng
    }

    /**
     * 非负取模，结果在 [0, m) 内
     */
    private fun positiveMod(x: Double, m: Double): Double {
        // Kotlin's % keeps the sign of x, so adding m and taking % again lifts negatives; for
        // example, -1 with m = 2π gives 2π - 1.
        return ((x % m) + m) % m
    }

    /**
     * 大圆插值
     */
    private fun greatCircleInterpolate(lat1: Double, lat2: Double, lng: Double, lng3: Double): Double {
        return (kotlin.math.tan(lat1) * kotlin.math.sin(lng - lng3) +
                kotlin.math.tan(lat2) * kotlin.math.sin(lng3)) / kotlin.math.sin(lng)
    }

    /**
     * 将角度归一到指定范围
     */
    private fun wrapAngle(angle: Double, lowerBound: Double, upperBound: Double): Double {
        // For example, 3π/2 in [-π, π) becomes positiveMod(5π/2, 2π) - π = -π/2.
        return if (angle >= lowerBound && angle < upperBound) {
            angle
        } else {
            positiveMod(angle - lowerBound, upperBound - lowerBound) + lowerBound
        }
    }
}
