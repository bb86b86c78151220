package com.cytavel.anole.tasks.configcenter

import android.app.Application
import appserver.AppServer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLifecycle
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigCenterTaskTest {

    private fun item(key: String, value: String) = JSONObject()
        .put("keyCode", key).put("keyType", "string").put("keyValue", value).put("actionCode", "insert")

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    @Test
    fun modulesAreFetchedStoredAndReadAsValuesAndTweaks() {
        val app = RuntimeEnvironment.getApplication()
        AppServer.start()
        val tweak = JSONObject().put("state", "1")
            .put("condition", JSONObject().put("propName", "percent").put("value", "1"))
        AppServer.put("user.mobileconfig.getConfig", JSONObject()
            .put("Platform", JSONObject().put("appVersion", "1.0").put("dataVersion", 3)
                .put("data", JSONArray().put(item("TianqiClientLimitFlow", "[]"))))
            .put("abTest", JSONObject().put("appVersion", "1.0").put("dataVersion", 3)
                .put("data", JSONArray().put(item("newHome", tweak.toString())))))
        ConfigCenterManager.init(app)
        val events = CopyOnWriteArrayList<String>()
        ConfigCenterManager.findInstance().addModuleListener("abTest", object : ConfigLifecycle {
            override fun open() { events += "open" }
            override fun close() { events += "close" }
        })

        ConfigCenterTask.apply(app, AppServer.url() + "api")
        val manager = ConfigCenterManager.findInstance()
        waitFor { manager.isModuleUpdated("Platform") && manager.isModuleUpdated("abTest") }

        val request = AppServer.received("user.mobileconfig.getConfig").last().json
        val modules = request.getJSONArray("modules")
        assertEquals(listOf("Platform", "abTest", "grayRelease"), (0 until modules.length()).map { modules.getJSONObject(it).getString("moduleCode") })
        assertEquals("[]", manager.getModuleRepository("Platform").getString("TianqiClientLimitFlow", null))
        assertTrue(manager.getModuleRepository("abTest").contains("newHome"))
        assertEquals(true, manager.abTweaks.getBooleanTweak("newHome", false).get())
        // opened while no configuration was applied, closed once the fetched module is stored
        assertEquals(listOf("open", "close"), events)
    }
}
