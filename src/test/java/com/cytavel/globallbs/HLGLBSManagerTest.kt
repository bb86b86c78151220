package com.cytavel.globallbs

import android.app.Application
import android.os.Looper
import appserver.AppServer
import com.cytavel.globallbs.model.base.HLGLatLonPoint
import com.cytavel.globallbs.model.countysearch.HLGCountySearchQuery
import com.cytavel.globallbs.model.poi.GPoiQueryData
import com.cytavel.globallbs.model.poi.GPoiPredictions
import com.cytavel.globallbs.model.regeo.GReGeoAddress
import com.cytavel.globallbs.model.regeo.GReGeoCode
import com.cytavel.globallbs.model.regeo.GReGeoGeometry
import com.cytavel.globallbs.model.regeo.HLGReGeoAddress
import com.cytavel.globallbs.model.regeo.ReGeoPlusCode
import com.google.android.libraries.places.api.Places
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.math.BigInteger
import java.security.MessageDigest

/** County search on the app's LBS server (its host leads to the local stand-in), and place autocomplete. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HLGLBSManagerTest {

    @Before
    fun setUp() {
        // the LBS server's own host (stubs/hosts) on the stand-in's TLS side
        AppServer.startTls()
        AppServer.reset()
    }

    private fun query() = HLGCountySearchQuery().apply {
        appKey = "k1"
        secretKey = "s1"
        point = HLGLatLonPoint(1.3, 103.8)
    }

    @Test
    fun countySearchSignsItsRequestAndReadsTheCityOrTheError() {
        AppServer.put("hello.lbs.county.search", JSONObject().put("status", 1).put("data", JSONObject().put("cityCode", "SG01")))
        val result = runBlocking { HLGLBSManager.countySearch(RuntimeEnvironment.getApplication(), query()) }
        assertEquals("SG01", result.countySearchInfo?.cityCode)

        val sent = AppServer.received("hello.lbs.county.search").single().json
        val arg1 = sent.getJSONObject("arg1")
        val arg0 = sent.getJSONObject("arg0")
        assertEquals("getCountySearchInfoOversea", sent.getString("method"))
        assertEquals(1.3, arg0.getJSONObject("point").getDouble("lat"), 0.0)
        val md5 = MessageDigest.getInstance("MD5")
        // the sign covers arg0's JSON with its nulls, the timestamp and the secret key
        val arg0Text = """{"point":{"lat":1.3,"lng":103.8},"polygonType":0,"businessLine":null,"businessScene":null}"""
        val expected = String.format("%032x", BigInteger(1, md5.digest((arg0Text + arg1.getString("timestamp") + "s1").toByteArray())))
        assertEquals(expected, arg1.getString("signature"))

        AppServer.on("hello.lbs.county.search") { AppServer.fail(4001, "bad sign") }
        val failed = runBlocking { HLGLBSManager.countySearch(RuntimeEnvironment.getApplication(), query()) }
        assertNull(failed.countySearchInfo)
        assertEquals(4001, failed.errorInfo?.errorCode)
    }

    @Test
    fun placeAutocompleteAnswersThroughTheCallback() {
        Places.initialize(RuntimeEnvironment.getApplication(), "test-key")
        var answer: Pair<List<GPoiPredictions>?, String?>? = null
        HLGLBSManager.poiSearch(RuntimeEnvironment.getApplication(),
            GPoiQueryData("orchard", null, listOf("SG"), listOf("GEOCODE"), null, null)) { list, err -> answer = list to err }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<GPoiPredictions>() to "", answer)
    }

    @Test
    fun reverseGeocodeReadsTheDistrictFromTheSublocality() {
        val code = GReGeoCode(addressComponents = arrayListOf(
            GReGeoAddress("Singapore", "SG", arrayListOf("country", "political")),
            GReGeoAddress("Bukit Timah", "Bukit Timah", arrayListOf("political", "sublocality", "sublocality_level_1"))),
            geometry = GReGeoGeometry(), plusCode = ReGeoPlusCode())
        assertEquals("Bukit Timah", HLGReGeoAddress.convertHLWebReGeoAddress(code)!!.district)
    }
}
