package com.cytavel.abtest.sparrow

import android.app.Application
import android.content.Intent
import com.cytavel.abtest.core.AbTestRig
import com.cytavel.anole.flutter.platform.FlutterBoostRegistry
import com.cytavel.config.aty.AnoleBoostFlutterActivity
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugins.DartCall
import io.flutter.view.FlutterMain
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Flutter side's "galileosdk" calls, made the way Dart makes them on the engine FlutterBoost starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AbTestSparrowServiceTest {

    @Test
    fun flutterReadsTheCachedSplitAndFetchesANewOne() {
        val experiments = JSONArray().put(JSONObject().put("experimentId", "e1").put("versionId", "v2")
            .put("timeToLive", 60_000).put("versionArgs", JSONObject().put("color", "red")))
        val app = AbTestRig.start(experiments)
        AbTestRig.waitFor { AbTestRig.cachedVersion(app, "e1") != null }
        experiments.put(JSONObject().put("experimentId", "e3").put("versionId", "v4"))
        FlutterMain.startInitialization(app)
        FlutterBoostRegistry.setup(app)
        Robolectric.buildActivity(AnoleBoostFlutterActivity::class.java,
            Intent(app, AnoleBoostFlutterActivity::class.java).putExtra("url", "/ride/home")).setup()

        fun call(action: String, params: Map<String, Any?>): Any? {
            val call = DartCall(FlutterBoost.instance().engine.dartSide, "__sparrow__", "invokeMethod",
                mapOf("method" to "nativeServiceAction", "params" to mapOf("path" to "action:/galileosdk/$action", "params" to params)))
            AbTestRig.waitFor { call.answer != "no answer" }
            return call.answer
        }
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to mapOf("experimentId" to "e1", "versionId" to "v2",
            "versionArgs" to mapOf("color" to "red"), "type" to 1)),
            call("fetchCache", mapOf("experimentId" to "e1", "defaultVersionId" to "v0")))
        assertEquals(mapOf("code" to 0, "msg" to "success", "data" to mapOf("experimentId" to "e3", "versionId" to "v4", "type" to 0)),
            call("fetch", mapOf("experimentId" to "e3", "defaultVersionId" to "v0", "timeout" to 400)))
    }
}
