/*
 * Converts coordinates among the BD-09, GCJ-02 and WGS-84 systems named by its methods, and copies
 * plainly between GeoPoint and HLCoordinate. The WGS-84 and GCJ-02 conversions first ask
 * isInChina, which tests include and exclude rectangles, and return the input unchanged outside
 * them. Inside, transformLat and transformLng give an offset that is scaled by latitude and then
 * added or subtracted. BD-09 conversions go through GCJ-02 with a fixed shift and a small polar
 * correction, so bd09ToWgs84 and wgs84ToBd09 chain two steps. The object holds only constant
 * fields.
 */
package geo.coordinate

import geo.GeoPoint
import geo.HLCoordinate
import geo.Rectangle

/**
 * 坐标系互转工具。
 */
object CoordinateConverter {

    private val xPi = Math.PI * 3000.0 / 180.0

    /**
     * A point counts as inside only if some include rectangle contains it; excludeRectangles,
     * checked next, then carve areas back out.
     */
    private val includeRectangles = arrayListOf(
        Rectangle(49.220400, 79.446200, 42.889900, 96.330000),
        Rectangle(54.141500, 109.687200, 39.374200, 135.000200),
        Rectangle(42.889900, 73.124600, 29.529700, 124.143255),
        Rectangle(29.529700, 82.968400, 26.718600, 97.035200),
        Rectangle(29.529700, 97.025300, 20.414096, 124.367395),
        Rectangle(20.414096, 107.975793, 17.871542, 111.744104)
    )

    private val excludeRectangles = arrayListOf(
        Rectangle(25.398623, 119.921265, 21.785006, 122.497559),
        Rectangle(22.284000, 101.865200, 20.098800, 106.665000),
        Rectangle(21.542200, 106.452500, 20.487800, 108.051000),
        Rectangle(55.817500, 109.032300, 50.325700, 119.127000),
        Rectangle(55.817500, 127.456800, 49.557400, 137.022700),
        Rectangle(44.892200, 131.266200, 42.569200, 137.022700)
    )

    private val pi = Math.PI
    private val a = 6378245.0
    private val ee = 0.00669342162296594323

    /**
     * Bounds are inclusive on all four sides, so a point exactly on an edge is inside.
     */
    private fun isInRectangle(rect: Rectangle, coordinate: HLCoordinate): Boolean {
        return (rect.minLongitude <= (coordinate.longitude)
                && rect.maxLongitude >= (coordinate.longitude)
                && rect.maxLatitude >= (coordinate.latitude)
                && rect.minLatitude <= (coordinate.latitude))
    }

    fun toHlLatLonPoint(coordinate: HLCoordinate): GeoPoint {
        return GeoPoint(coordinate.latitude, coordinate.longitude)
    }

    fun toLatLng(hlLatLonPoint: GeoPoint): HLCoordinate {
        return HLCoordinate(hlLatLonPoint.latitude, hlLatLonPoint.longitude)
    }

    fun bd09ToGcj02(coordinate: HLCoordinate): HLCoordinate {
        // Removes the fixed shift that gcj02ToBd09 adds, then in polar form subtracts a small
        // radius and angle correction driven by xPi; no isInChina check is made here.
        val x = coordinate.longitude - 0.0065
        val y = coordinate.latitude - 0.006
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi)
        val ggLng = z * Math.cos(theta)
        val ggLat = z * Math.sin(theta)
        return HLCoordinate(ggLat, ggLng)
    }

    fun bd09ToWgs84(coordinate: HLCoordinate): HLCoordinate {
        val gcj02 = bd09ToGcj02(coordinate)
        return gcj02ToWgs84(gcj02)
    }

    fun gcj02ToBd09(coordinate: HLCoordinate): HLCoordinate {
        val lat = coordinate.latitude
        val lng = coordinate.longitude
        val z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi)
        val theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi)
        val bdLng = z * Math.cos(theta) + 0.0065
        val bdLat = z * Math.sin(theta) + 0.006
        return HLCoordinate(bdLat, bdLng)
    }

    fun gcj02ToWgs84(coordinate: HLCoordinate): HLCoordinate {
        if (!isInChina(coordinate)) {
            return coordinate
        }
        val lat = coordinate.latitude
        val lng = coordinate.longitude
        // Evaluates the offset at the input GCJ-02 point itself. Then lat*2-mgLat equals lat-dLat,
        // so the offset wgs84ToGcj02 would add is subtracted in one step, without iteration.
        var dLat = transformLat(HLCoordinate(lat - 35.0, lng - 105.0))
        var dLng = transformLng(HLCoordinate(lat - 35.0, lng - 105.0))
        val radLat = lat / 180.0 * pi
        var magic = Math.sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = Math.sqrt(magic)
        // magic*sqrtMagic is magic raised to 1.5, so the latitude offset is divided by
        // a(1-ee)/magic^1.5 and the longitude offset by a/sqrtMagic times cos(radLat). Each has
        // pi/180 folded in, which turns the polynomial result into degrees.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi)
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi)
        val mgLat = lat + dLat
        val mgLng = lng + dLng
        return HLCoordinate(lat * 2 - mgLat, lng * 2 - mgLng)
    }

    fun isInChina(coordinate: HLCoordinate): Boolean {
        // Scans includeRectangles until one contains the point, then returns from inside that
        // iteration: false if any exclude rectangle also contains it, otherwise true. Reaching the
        // end with no match gives false.
        var size = includeRectangles.size
        if (size > 0) {
            var i = 0
            do {
                val rect = includeRectangles[i]
                i++
                if (isInRectangle(rect, coordinate)) {
                    size = excludeRectangles.size
                    if (size > 0) {
                        i = 0
                        do {
                            val exItem = excludeRectangles[i]
                            i++
                            if (isInRectangle(exItem, coordinate)) {
                                return false
                            }
                        } while (i < size)
                    }
                    return true
                }
            } while (i < size)
        }
        return false
    }

    fun transformLat(coordinate: HLCoordinate): Double {
        val lat = coordinate.latitude
        val lng = coordinate.longitude
        // Inputs arrive already shifted by (-35, -105), so at latitude 35, longitude 105 every
        // sine and the square root are zero and this returns -100, while transformLng returns 300.
        var ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(
            Math.abs(lng)
        )
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0
        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0
        return ret
    }

    fun transformLng(coordinate: HLCoordinate): Double {
        val lat = coordinate.latitude
        val lng = coordinate.longitude
        var ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(
            Math.abs(lng)
        )
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0
        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0
        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0
        return ret
    }

    fun wgs84ToBd09(coordinate: HLCoordinate): HLCoordinate {
        val gcj02 = wgs84ToGcj02(coordinate)
        return gcj02ToBd09(gcj02)
    }

    fun wgs84ToGcj02(coordinate: HLCoordinate): HLCoordinate {
        val lat = coordinate.latitude
        val lng = coordinate.longitude
        // Outside the rectangles the point is returned unchanged, so wgs84ToBd09 then applies only
        // the BD-09 step.
        if (!isInChina(coordinate)) {
            return coordinate
        }
        var dLat = transformLat(HLCoordinate(lat - 35.0, lng - 105.0))
        var dLng = transformLng(HLCoordinate(lat - 35.0, lng - 105.0))
        val radLat = lat / 180.0 * pi
        var magic = Math.sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = Math.sqrt(magic)
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi)
        dLng = (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi)
        val mgLat = lat + dLat
        val mgLng = lng + dLng
        return HLCoordinate(mgLat, mgLng)
    }
}
