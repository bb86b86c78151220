/*
 * Turns a latitude and longitude into a short address with Android's Geocoder, then reports it as
 * JSON through IHBMapApiCallback. getLocationInfo delegates to getGoogleLocationInfo. That method
 * runs the lookup in GlobalScope off the main thread and hands the result back to its block on
 * Dispatchers.Main. getLocationType reports -1 without doing any lookup.
 */
package com.cytavel.fmap.gmap.api.location

import android.content.Context
import android.location.Address
import android.location.Geocoder

import com.cytavel.fmap.protocol.map.beans.location.HBFMapReGeoCodeBean
import com.cytavel.fmap.protocol.map.beans.location.HBFMapReGeocodeAddress
import com.cytavel.fmap.protocol.map.result.IHBMapApiCallback

import app.util2.JsonUtils

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HBGLocationOpt {

    fun getLocationInfo(context: Context?, reGeoCodeBean: HBFMapReGeoCodeBean?, apiCallback: IHBMapApiCallback) {
        // A null bean returns without ever calling apiCallback.
        if (reGeoCodeBean == null) {
            return
        }
        getGoogleLocationInfo(context, reGeoCodeBean) {
            val formatAddress = it
            val json = JsonUtils.toJson(formatAddress)
            apiCallback.onResult(json)
        }
    }

    fun getGoogleLocationInfo(
        context: Context?,
        reGeoCodeBean: HBFMapReGeoCodeBean,
        block: (HBFMapReGeocodeAddress) -> Unit
    ) {
        val lat: Double = reGeoCodeBean.lat
        val lng: Double = reGeoCodeBean.lng
        GlobalScope.launch {
            // context must be non-null. A null context throws inside the coroutine, so the block
            // is not called.
            val geocoder = Geocoder(context!!)
            // An IOException and a null result both become an empty list, so each address field
            // below falls back to an empty string.
            val address: List<Address?> = try { geocoder.getFromLocation(lat, lng, 1) } catch (e: IOException) { null } ?: listOf()
            val formatAddress = HBFMapReGeocodeAddress()
            formatAddress.cityName = address.getOrNull(0)?.locality?:""
            formatAddress.district = address.getOrNull(0)?.subLocality?:""
            formatAddress.formatAddress = (address.getOrNull(0)?.thoroughfare?:"") + (address.getOrNull(0)?.subThoroughfare?:"") + (address.getOrNull(0)?.featureName?:"")
            withContext(Dispatchers.Main) { block(formatAddress) }
        }
    }

    fun getLocationType(apiCallback: IHBMapApiCallback) {
        apiCallback.onResult(-1)
    }
}
