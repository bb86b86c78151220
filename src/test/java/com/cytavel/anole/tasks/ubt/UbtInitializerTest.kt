package com.cytavel.anole.tasks.ubt

import android.app.Application
import appserver.AppServer
import com.cytavel.anole.tasks.configcenter.ConfigCenterTask
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbt
import com.cytavel.hiubt.event.PointEventBuilder
import com.cytavel.hiubt.proto.JYUbtPb
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UbtInitializerTest {

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** The body of a UBT upload as AppServer kept it (gzip already undone): AES, then protobuf. */
    private fun models(upload: AppServer.Request): List<JYUbtPb.LoggerModel> {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("YOUR_16_CHAR_KEY".toByteArray(), "AES"))
        return JYUbtPb.DataRequest.parseFrom(cipher.doFinal(upload.bytes)).infoList
    }

    private fun tracks(upload: AppServer.Request) = models(upload).map { it.info.unpack(JYUbtPb.TrackModel::class.java) }

    @Test
    fun trackedEventsAreBatchedEncryptedAndUploadedWithoutTheFlowLimitedOnesAndAnAnsweredBatchIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        // The pro config centre and the UBT URL (apmgw) lead to AppServer's TLS side (stubs/hosts);
        // the flow limits come from the config centre's "Platform" module.
        AppServer.start()
        AppServer.startTls()
        val rules = JSONArray().put(JSONObject().put("a", 100).put("b", "others").put("c", "limited_point"))
        AppServer.put("user.mobileconfig.getConfig", JSONObject().put("Platform", JSONObject()
            .put("appVersion", "1.0").put("dataVersion", 3).put("data", JSONArray().put(JSONObject()
                .put("keyCode", "TianqiClientLimitFlow").put("keyType", "string")
                .put("keyValue", rules.toString()).put("actionCode", "insert")))))
        // UbtInitializer.init's two steps, with the module fetched before HiUbt reads the limits.
        ConfigCenterTask.init(app, "pro")
        waitFor { ConfigCenterManager.findInstance().isModuleUpdated("Platform") }
        HiUbt.init(UbtInitializer.MetricsConfig(app))

        HiUbt.getInstance().trackEventObject(PointEventBuilder("limited_point", "platform"))
        repeat(10) { HiUbt.getInstance().trackEventObject(PointEventBuilder("cache_hit", "platform").putBusinessInfo("n", it)) }

        // the 10th stored record triggers the upload: the install event of the first start, then 9 points
        waitFor { AppServer.received("/metrics").isNotEmpty() }
        val first = AppServer.received("/metrics").single()
        val tracks = tracks(first)
        assertEquals(listOf("appInstall") + List(9) { "others" }, tracks.map { it.eventId })
        assertEquals((0 until 9).map { it.toString() }, tracks.drop(1).map { it.businessInfoMap["n"] })
        assertEquals((1..10).map { it.toString() }, tracks.map { it.sequenceId })
        assertEquals("ubt", models(first).first().logerType)
        assertEquals("android", models(first).first().baseparamsMap["os"])

        // The server answered the batch, so the next batch starts after it: with the 10th point.
        var n = 10
        while (AppServer.received("/metrics").size < 2 && n < 40) {
            HiUbt.getInstance().trackEventObject(PointEventBuilder("cache_hit", "platform").putBusinessInfo("n", n++))
            Thread.sleep(20)
        }
        waitFor { AppServer.received("/metrics").size > 1 }
        assertEquals("9", tracks(AppServer.received("/metrics")[1]).first().businessInfoMap["n"])
    }
}
