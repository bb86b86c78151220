/*
 * Gives web pages place search and location as the Map hybrid service. getPlacePredictions parses
 * the request with Gson, passes it to HLGLBSManager.poiSearch and returns the results as JSON.
 * startLocation registers a shared listener that keeps currentLocation updated; stopLocation and
 * onDestroy unregister it and clear that value. getCurrentLocation answers in stages: an empty
 * object when GPS or permission is missing, then the cached location, then the map's last known
 * point, then a one-off request whose result is also saved to HelloCache as a fallback.
 */
package com.cytavel.ride.bizy.web.hybird

import android.content.Context
import android.location.LocationManager

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.android.libraries.places.api.Places
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.anole.web.gmap.GMapView
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.globallbs.HLGLBSManager
import com.cytavel.globallbs.model.poi.GPoiQueryData
import com.cytavel.permissionlib.permission.PermissionHelper
import com.cytavel.ride.bizy.web.bean.H5PoiQueryBean
import app.limit.LocationInfo
import location.LocationClient

import org.json.JSONObject

/**
 * Cache key for the last freshly requested location, read back when a later request fails.
 */
const val HB_LAST_LOCATION = "hb_last_location"
/**
 * Scene set on LocationClient when tracking starts and passed to trackBusinessScene when it stops.
 */
const val HB_LOCATION_SCENE = "hb_anole_location"

@HybridService(name = "Map")
class HBHybridMapService : BaseHybridService() {

    private val permissionManager: PermissionHelper by lazy {
        PermissionHelper()
    }

    /**
     * Created once, so the same instance that is added to LocationClient can later be removed.
     */
    private val locationLis by lazy {
        object : HBMultiLocationListener() {
            override fun onLocationChanged(location: LocationInfo) {
                super.onLocationChanged(location)
                currentLocation = location
            }
        }
    }

    /**
     * Null until the listener delivers an update after startLocation, and reset to null on stop or
     * destroy.
     */
    var currentLocation: LocationInfo? = null

    private val gson = Gson()

    /**
     * True only when the GPS provider itself is enabled; other providers are not checked.
     */
    private fun checkGps(): Boolean {
        val locationManager: LocationManager =
            activity.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    @HybridMethod
    fun getPlacePredictions(jsCallProto: JsCallProto) {
        try {
            val typeToken = object : TypeToken<H5PoiQueryBean>() {}.type
            val data = gson.fromJson<H5PoiQueryBean>(jsCallProto.model, typeToken)
            // Fails before building the query if the Places SDK has not been initialized.
            if (!Places.isInitialized()) {
                jsCallbackHandler.callbackFail("", "Places is not Initialized", jsCallProto.callbackId)
                return
            }
            val poiData = GPoiQueryData(data.query, data.origin,
                data.countries, data.types, data.locationBias, data.locationRestriction)
            // A non-null list is sent back as a JSON string; a null list fails with the search's
            // error message.
            HLGLBSManager.poiSearch(activity, poiData) { list, errMsg ->
                list?.let {
                    val msg = gson.toJson(it)
                    jsCallbackHandler.callbackOk(msg, jsCallProto.callbackId)
                } ?: jsCallbackHandler.callbackFail("", errMsg, jsCallProto.callbackId)
            }
        } catch (e: Exception) {
            // Gson parse errors, and any other exception thrown synchronously above, reach the
            // page as "json error".
            e.printStackTrace()
            jsCallbackHandler.callbackFail("", "json error", jsCallProto.callbackId)
        }
    }

    /**
     * Does the same cleanup as stopLocation, so the listener does not stay registered after the
     * service is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocationClient.removeListener(locationLis)
        LocationClient.trackBusinessScene(HB_LOCATION_SCENE)
        currentLocation = null
    }


    @HybridMethod
    fun startLocation(jsCallProto: JsCallProto) {
        LocationClient.addListener(locationLis)
        LocationClient.setBusinessScene(HB_LOCATION_SCENE)
    }

    fun stopLocation() {
        LocationClient.removeListener(locationLis)
        LocationClient.trackBusinessScene(HB_LOCATION_SCENE)
        currentLocation = null
    }

    @HybridMethod
    fun getCurrentLocation(jsCallProto: JsCallProto) {

        // 检查权限，GPS
        val permissionState = permissionManager.checkPermission(activity, 3)
        val gpsState = checkGps()

        // Missing GPS, or a permission state other than 1, still answers with success but sends an
        // empty object without lat or lng.
        if (!gpsState || permissionState != 1) {
            val repJson = JSONObject()
            jsCallbackHandler.callbackOk(repJson, jsCallProto.callbackId)
            return
        }


        // 如果缓存不为空，直接返回缓存数据
        currentLocation?.let {
            // Available only after startLocation has received at least one update.
            val repJson = JSONObject()
            repJson.put("lat", it.latitude)
            repJson.put("lng", it.longitude)
            jsCallbackHandler.callbackOk(repJson, jsCallProto.callbackId)
            return
        }

        //如果自己向上寻找不到拿不到， 再向下看，
        val mapView = (if (activity is GMapView) {
            activity as GMapView
        } else {
            host?.hostObject as? GMapView
        }) as GMapView?

        val lastLatLng = try {
            // Any exception while walking this chain counts as having no point.
            mapView?.mapView?.mapManager?.lastKnownPoint
        } catch (e: Exception){
            null
        }

        if (lastLatLng != null) {
            val repJson2 = JSONObject()
            repJson2.put("lat", lastLatLng.latitude)
            repJson2.put("lng", lastLatLng.longitude)
            jsCallbackHandler.callbackOk(repJson2, jsCallProto.callbackId)
            return
        }

        // Requests a fresh location only when neither the cached location nor the map's point is
        // available.
        LocationClient.requestLocation(object : HBLocationListener() {
            override fun onLocationChanged(location: LocationInfo) {
                val repJson = JSONObject()
                repJson.put("lat", location.latitude)
                repJson.put("lng", location.longitude)
                jsCallbackHandler.callbackOk(repJson, jsCallProto.callbackId)
                // Saved after answering, so a later failed request can still return this point.
                HelloCache.saveValue(HB_LAST_LOCATION, HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, location)
            }

            override fun onLocationFail(errorCode: Int, errorInfo: String) {
                val repJson = JSONObject()
                // Still answers with success: it sends lat and lng when the stored value is a
                // LocationInfo, otherwise an empty object.
                val locationFromLocal = HelloCache.getValue(HB_LAST_LOCATION, HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels)
                if (locationFromLocal is LocationInfo) {
                    repJson.put("lat", locationFromLocal.latitude)
                    repJson.put("lng", locationFromLocal.longitude)
                }
                jsCallbackHandler.callbackOk(repJson, jsCallProto.callbackId)
            }

        })
    }

}
