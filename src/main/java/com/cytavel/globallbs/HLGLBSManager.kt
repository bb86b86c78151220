/*
 * Wraps the location service's county search, route directions and reverse geocoding behind
 * suspend functions, and runs Google Places autocomplete through a callback. Each public suspend
 * method builds an arg0 payload from its query. It signs that payload's JSON with the query's
 * secret key and a millisecond timestamp into arg1, then posts the pair to an endpoint picked from
 * the environment tag. A matching private helper suspends on the HTTP callback and turns failures
 * into a response object, so callers get a result with errorInfo filled in rather than an
 * exception. poiSearch skips all of this and calls the Places SDK directly, which must already be
 * initialized.
 */
package com.cytavel.globallbs

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.gson.Gson
import com.cytavel.globallbs.model.base.HLGLBSErrorInfo
import com.cytavel.globallbs.model.countysearch.GCountySearchArg0
import com.cytavel.globallbs.model.countysearch.GCountySearchArg1
import com.cytavel.globallbs.model.countysearch.GCountySearchEntity
import com.cytavel.globallbs.model.countysearch.HLGCountySearchQuery
import com.cytavel.globallbs.model.countysearch.HLGCountySearchResult
import com.cytavel.globallbs.model.directions.ArgPoint
import com.cytavel.globallbs.model.directions.ArgPointLocationModifier
import com.cytavel.globallbs.model.directions.GDirectionPoints
import com.cytavel.globallbs.model.directions.GDirectionsArg0
import com.cytavel.globallbs.model.directions.GDirectionsArg1
import com.cytavel.globallbs.model.directions.GDirectionsEntity
import com.cytavel.globallbs.model.directions.HLGDirectionsQuery
import com.cytavel.globallbs.model.directions.HLGDirectionsResult
import com.cytavel.globallbs.model.poi.GPoiPredictions
import com.cytavel.globallbs.model.poi.GPoiQueryData
import com.cytavel.globallbs.model.regeo.GReGeoArg0
import com.cytavel.globallbs.model.regeo.GReGeoArg1
import com.cytavel.globallbs.model.regeo.GReGeoCodeEntity
import com.cytavel.globallbs.model.regeo.HLGReGeoAddress
import com.cytavel.globallbs.model.regeo.HLGReGeoCodeQuery
import com.cytavel.globallbs.model.regeo.HLGReGeoCodeResult
import com.cytavel.globallbs.net.api.HLGCountySearchRequest
import com.cytavel.globallbs.net.api.HLGDirectionsRequest
import com.cytavel.globallbs.net.api.HLGMapResponse
import com.cytavel.globallbs.net.api.HLGReGeoCodeRequest
import com.cytavel.globallbs.net.client.HLMapHttpClient
import com.cytavel.globallbs.net.client.response.HLMapGsonResponseHandler
import com.cytavel.globallbs.utils.HLGLbsConfig
import com.cytavel.globallbs.utils.HLGMapUtils

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A singleton, so the environment config below is loaded once, on first access to any member, and
 * every call afterwards shares it.
 */
object HLGLBSManager {

    /**
     * Exceptions are only printed so the object still initializes; getServerUrl then uses whatever
     * tag getEnvTag returns, falling back to the production endpoint for unknown tags.
     */
    init {
        try {
            HLGLbsConfig.initEnvConfig()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bridges the callback-based HTTP client to a coroutine: the caller suspends until onSuccess
     * or onFailure resumes it exactly once with a response.
     */
    private suspend fun getCountySearchResult(request: HLGCountySearchRequest): HLGMapResponse<GCountySearchEntity> {
        return suspendCancellableCoroutine { continuation ->
            val client = HLMapHttpClient()
            // The request object doubles as the client tag set below, so cancelling the coroutine
            // cancels this specific call; errors from cancel are swallowed so cancellation itself
            // cannot throw.
            continuation.invokeOnCancellation {
                try {
                    client.cancel(request)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Tagging with the request must happen before enqueue so the cancellation handler
            // above can find the call.
            client.post().tag(request)
                .url(getServerUrl())
                .jsonParams(Gson().toJson(request))
                .enqueue(object : HLMapGsonResponseHandler<HLGMapResponse<GCountySearchEntity>>() {
                    override fun onSuccess(
                        code: Int,
                        response: HLGMapResponse<GCountySearchEntity>
                    ) {
                        continuation.resume(response)
                    }

                    // Failures resume normally with a synthetic response carrying only the code
                    // and message, so no exception reaches countySearch; its isSuccess check then
                    // keeps data out of the result.
                    override fun onFailure(code: Int, errorMsg: String) {
                        continuation.resume(
                            HLGMapResponse<GCountySearchEntity>().apply {
                                this.code = code
                                msg = errorMsg
                            }
                        )
                    }
                })
        }
    }

    /**
     * Same suspend-and-resume bridge as the county search helper, typed for directions responses.
     */
    private suspend fun getDirectionsResult(request: HLGDirectionsRequest): HLGMapResponse<GDirectionsEntity> {
        return suspendCancellableCoroutine { continuation ->
            val client = HLMapHttpClient()
            continuation.invokeOnCancellation {
                try {
                    client.cancel(request)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            client.post().tag(request)
                .url(getServerUrl())
                .jsonParams(Gson().toJson(request))
                .enqueue(object : HLMapGsonResponseHandler<HLGMapResponse<GDirectionsEntity>>() {
                    override fun onSuccess(
                        code: Int,
                        response: HLGMapResponse<GDirectionsEntity>
                    ) {
                        continuation.resume(response)
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        continuation.resume(
                            HLGMapResponse<GDirectionsEntity>().apply {
                                this.code = code
                                msg = errorMsg
                            }
                        )
                    }
                })
        }
    }

    /**
     * Same bridge again, typed for reverse-geocode responses.
     */
    private suspend fun getReGeoCodeResult(request: HLGReGeoCodeRequest): HLGMapResponse<GReGeoCodeEntity> {
        return suspendCancellableCoroutine { continuation ->
            val client = HLMapHttpClient()
            continuation.invokeOnCancellation {
                try {
                    client.cancel(request)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            client.post().tag(request)
                .url(getServerUrl())
                .jsonParams(Gson().toJson(request))
                .enqueue(object : HLMapGsonResponseHandler<HLGMapResponse<GReGeoCodeEntity>>() {
                    override fun onSuccess(
                        code: Int,
                        response: HLGMapResponse<GReGeoCodeEntity>
                    ) {
                        continuation.resume(response)
                    }

                    override fun onFailure(code: Int, errorMsg: String) {
                        continuation.resume(
                            HLGMapResponse<GReGeoCodeEntity>().apply {
                                this.code = code
                                msg = errorMsg
                            }
                        )
                    }
                })
        }
    }

    /**
     * Tags match case-insensitively, for example "DEV" and "fat" both select the fat endpoint,
     * "vuat" the uat endpoint. A null or unrecognised tag lands in the final branch, which gives
     * the same endpoint as "pro".
     */
    private fun getServerUrl(): String {
        return if ("pro".equals(HLGLbsConfig.getEnvTag(), ignoreCase = true)) {
            "https://location-services-sg.example/api"
        } else if ("fat".equals(HLGLbsConfig.getEnvTag(), ignoreCase = true) || "dev".equals(
                HLGLbsConfig.getEnvTag(),
                ignoreCase = true
            )
        ) {
            "https://fat-location-services-sg.example/api"
        } else if ("uat".equals(HLGLbsConfig.getEnvTag(), ignoreCase = true) || "vuat".equals(
                HLGLbsConfig.getEnvTag(),
                ignoreCase = true
            )
        ) {
            return "https://uat-location-services-sg.example/api"
        } else if ("pre".equals(HLGLbsConfig.getEnvTag(), ignoreCase = true)) {
            "https://pre-location-services-sg.example/api"
        } else {
            "https://location-services-sg.example/api"
        }
    }

    /**
     * Returns a result in every case; countySearchInfo is set only when the response reports
     * success and carries data, while errorInfo is always set.
     */
    suspend fun countySearch(
        context: Context,
        searchQuery: HLGCountySearchQuery
    ): HLGCountySearchResult {
        val result = HLGCountySearchResult()

        val arg0 = GCountySearchArg0(
            point = searchQuery.point,
            businessLine = searchQuery.businessLine,
            businessScene = searchQuery.businessScene
        )

        // A null serialisation is signed as an empty string, so the request still goes out.
        val arg0Str: String = HLGMapUtils.toJson(arg0) ?: ""
        val timestamp = System.currentTimeMillis().toString()
        // The same timestamp string is both signed here and sent in arg1, so both must come from
        // this single clock read.
        val arg1Sign: String =
            HLGMapUtils.getSign(arg0Str, searchQuery.secretKey, timestamp)
        val arg1 = GCountySearchArg1(
            timestamp = timestamp,
            appKey = searchQuery.appKey,
            src = "ANDROID_SDK",
            signature = arg1Sign
        )

        val request = HLGCountySearchRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
        }

        val response: HLGMapResponse<GCountySearchEntity> = getCountySearchResult(request)

        // Only the inner data of the entity is copied; a successful response with null data leaves
        // countySearchInfo unset.
        response.takeIf { it.isSuccess }?.data?.let { countySearchEntity ->
            result.countySearchInfo = countySearchEntity.data
        }

        // Set on success too, so callers must read the code rather than treat a present errorInfo
        // as a failure; a null message becomes "".
        result.errorInfo = HLGLBSErrorInfo(response.code, response.msg ?: "")

        return result
    }

    /**
     * Builds the route request from start and end points; a missing point or coordinate is sent as
     * 0.0, so a null start yields an origin at 0.0, 0.0 rather than an error.
     */
    suspend fun directionCalculate(query: HLGDirectionsQuery): HLGDirectionsResult {
        // Kept as a Long: it is converted to a string only for signing, while arg1 receives the
        // numeric value.
        val timestamp = System.currentTimeMillis()

        val arg0 = GDirectionsArg0().apply {
            // GDirectionPoints is given longitude first and latitude second.
            origin = ArgPoint(
                coordinate = GDirectionPoints(
                    query.start?.lng ?: 0.0,
                    query.start?.lat ?: 0.0
                ),
                locationModifier = ArgPointLocationModifier(true, "")
            )

            destination = ArgPoint(
                coordinate = GDirectionPoints(
                    query.end?.lng ?: 0.0,
                    query.end?.lat ?: 0.0
                ),
                locationModifier = ArgPointLocationModifier(true, "")
            )
            // A null mode defaults to "walking".
            mode = query.mode ?: "walking"
            businessLine = query.businessLine
            businessScene = query.businessScene
        }

        val arg0Str: String = HLGMapUtils.toJson(arg0) ?: ""
        // The signature covers only the serialised arg0, not the fields of arg1 itself.
        val arg1 = GDirectionsArg1(
            signature = HLGMapUtils.getSign(arg0Str, query.secretKey, timestamp.toString()),
            timestamp = timestamp,
            appKey = query.appKey,
            src = "ANDROID_SDK"
        )

        val request = HLGDirectionsRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
        }
        val response = getDirectionsResult(request)
        val directionResult = HLGDirectionsResult()
        response.takeIf { it.isSuccess }?.data?.let { entity ->
            directionResult.directionsDataInfo = entity.data
        }
        directionResult.errorInfo = HLGLBSErrorInfo(response.code, response.msg ?: "")
        return directionResult
    }

    /**
     * Echoes the query back in the result, so callers can match answers to requests even when the
     * address stays empty.
     */
    suspend fun getReGeoAddress(
        context: Context,
        reGeoQuery: HLGReGeoCodeQuery
    ): HLGReGeoCodeResult {
        val result = HLGReGeoCodeResult().apply {
            this.reGeoQuery = reGeoQuery
        }
        var arg0 = GReGeoArg0()
        // When language is null or empty, arg0 is built without it, leaving that field at the
        // constructor's default instead of sending an empty value.
        if (reGeoQuery.language.isNullOrEmpty()) {
            arg0 = GReGeoArg0(
                point = reGeoQuery.point,
                businessLine = reGeoQuery.businessLine,
                businessScene = reGeoQuery.businessScene
            )
        } else {
            arg0 = GReGeoArg0(
                point = reGeoQuery.point,
                language = reGeoQuery.language,
                businessLine = reGeoQuery.businessLine,
                businessScene = reGeoQuery.businessScene
            )
        }

        val arg0Str: String = HLGMapUtils.toJson(arg0) ?: ""
        val timestamp = System.currentTimeMillis().toString()
        val arg1Sign: String =
            HLGMapUtils.getSign(arg0Str, reGeoQuery.secretKey, timestamp)
        val arg1 = GReGeoArg1(
            timestamp = timestamp,
            appKey = reGeoQuery.appKey,
            src = "ANDROID_SDK",
            signature = arg1Sign
        )

        val request = HLGReGeoCodeRequest().apply {
            this.arg0 = arg0
            this.arg1 = arg1
        }

        val response = getReGeoCodeResult(request)
        // Only the first reverse-geocode entry is converted; an empty or missing list leaves
        // reGeoAddress null while errorInfo is still filled below.
        response.takeIf { it.isSuccess }?.data?.data?.reGeoCodesList?.firstOrNull()
            ?.let { geoCode ->
                val address = HLGReGeoAddress.convertHLWebReGeoAddress(geoCode)
                result.apply {
                    this.reGeoAddress = address
                }
            }
        // As in the other calls, a null message is stored as "".
        result.errorInfo = HLGLBSErrorInfo(response.code, response.msg ?: "")
        return result
    }

    /**
     * Requests Google Places autocomplete predictions for the query and passes them to the callback.
     */
    fun poiSearch(
        context: Context,
        query: GPoiQueryData,
        callback: (List<GPoiPredictions>?, String?) -> Unit
    ) {
        // On this path the callback gets a null list and an error message.
        if (!Places.isInitialized()) {
            // The same fixed message is logged and passed to the callback.
            Log.e("poiSearch", "poi未初始化")
            callback(null, "poi未初始化")
            return
        }
        // Create a new Places client instance.
        val placesClient = Places.createClient(context)
        // start becomes the southwest corner and end the northeast corner of the rectangle; a
        // missing corner or coordinate falls back to 0.0.
        val boundsLongitude: RectangularBounds? = query.locationBias?.let {
            RectangularBounds.newInstance(
                LatLng(
                    it.start?.lat ?: 0.0,
                    it.start?.lng ?: 0.0
                ),
                LatLng(it.end?.lat ?: 0.0, it.end?.lng ?: 0.0)
            )
        }
        // Built the same way as the bias rectangle, but applied below as a restriction; when both
        // are supplied, both are set on the request.
        val boundsLatitude: RectangularBounds? =
            query.locationRestriction?.let {
                RectangularBounds.newInstance(
                    LatLng(
                        it.start?.lat ?: 0.0,
                        it.start?.lng ?: 0.0
                    ),
                    LatLng(it.end?.lat ?: 0.0, it.end?.lng ?: 0.0)
                )
            }
        // The origin is set only when the query supplies one; a missing coordinate becomes 0.0.
        val originLatLng: LatLng? = query.origin?.let {
            LatLng(
                it.lat ?: 0.0,
                it.lng ?: 0.0
            )
        }
        // Only the first entry of types is used and it must match exactly, for example ["CITIES",
        // "ADDRESS"] gives CITIES, while ["cities"] or an empty list gives no filter.
        val typeFilter: TypeFilter? = query.types?.let {
            if(it.isEmpty()){
                null
            }else{
                // Any string not listed here also yields no filter, rather than failing.
                when (it[0]) {
                    "ESTABLISHMENT" -> TypeFilter.ESTABLISHMENT
                    "GEOCODE" -> TypeFilter.GEOCODE
                    "ADDRESS" -> TypeFilter.ADDRESS
                    "REGIONS" -> TypeFilter.REGIONS
                    "CITIES" -> TypeFilter.CITIES
                    else -> null
                }
            }
        }
        // Each optional setting is applied only when present, so absent fields keep the builder's
        // defaults.
        val builder = FindAutocompletePredictionsRequest.builder()
        boundsLongitude?.let {
            builder.setLocationBias(boundsLongitude)
        }
        boundsLatitude?.let {
            builder.setLocationRestriction(boundsLatitude)
        }
        originLatLng?.let {
            builder.setOrigin(it)
        }
        query.countries?.let {
            builder.setCountries(it)
        }
        typeFilter?.let {
            builder.setTypeFilter(it)
        }
        // The query text is set unconditionally, even when it is null or empty.
        builder.setQuery(query.query)
        val request = builder.build()
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                val poiList = mutableListOf<GPoiPredictions>()
                // The bold StyleSpan is lost by toString below, so callers receive plain text;
                // distanceMeters stays null when the prediction has none.
                for (prediction in response.autocompletePredictions) {
                    poiList.add(
                        GPoiPredictions(
                            distanceMeters = prediction.distanceMeters?.toString(),
                            fullText = prediction.getFullText(StyleSpan(Typeface.BOLD)).toString(),
                            placeId = prediction.placeId,
                            placeTypes = prediction.placeTypes.map { it.name },
                            primaryText = prediction.getPrimaryText(StyleSpan(Typeface.BOLD))
                                .toString(),
                            secondaryText = prediction.getSecondaryText(StyleSpan(Typeface.BOLD))
                                .toString()
                        )
                    )
                }
                // On success the error argument is "" and the list is a read-only copy; on failure
                // the list is null and the message is the exception's message, which may itself be
                // null.
                callback(poiList.toList(), "")
            }.addOnFailureListener { exception: Exception ->
                callback(null, exception.message)
            }
    }


}
