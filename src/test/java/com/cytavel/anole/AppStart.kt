package com.cytavel.anole

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import appserver.AppServer
import abtest.cache.ExperimentCache
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.networking.http.core.HttpClientFacade
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`): Robolectric creates the application
 * named in the manifest, launches the launcher activity, prints what the screen shows and saves a
 * picture of it to target/start.png (or the file named by -Dstart.file).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        /**
         * Runs in Robolectric's sandbox before the application is created: the local server stand-in
         * (with its TLS side for the config centre, A/B, tracking, log and metric URLs that the start
         * builds in, see stubs/hosts) holds one config module and one experiment for this run.
         */
        @BeforeClass
        @JvmStatic
        fun servers() {
            AppServer.start()
            AppServer.startTls()
            AppServer.put("user.mobileconfig.getConfig", JSONObject().put("Platform", JSONObject()
                .put("appVersion", "1.0").put("dataVersion", 1).put("data", JSONArray().put(JSONObject()
                    .put("keyCode", "TianqiClientLimitFlow").put("keyType", "string")
                    .put("keyValue", "[]").put("actionCode", "insert")))))
            AppServer.put("get.ab.batch.result", JSONArray().put(JSONObject().put("experimentId", "home_map").put("versionId", "v1")))
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        // The app's servers are the local stand-in: the ride and user clients read the facade's
        // base URL on every request.
        AppServer.start()
        HttpClientFacade.config.baseUrl = AppServer.url()
        println("env tag: ${AppEnv.appEnv}, servers: ${AppServer.url()}")
        // A device creates the manifest's content providers as the process starts (the Facebook
        // SDK's init provider among them); Robolectric creates one only when it is first asked for.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority.substringBefore(';'))?.close()
        }
        println("Facebook SDK initialised: ${com.facebook.FacebookSdk.isInitialized()}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).setPackage(app.packageName)
        val launcher = launch.component?.className ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher) as Class<out Activity>
        val controller = Robolectric.buildActivity(activityClass, launch).setup()
        val seconds = System.getProperty("start.seconds", "8").toLong()
        for (step in 0 until seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
        val activity = controller.get()
        println("server requests: ${AppServer.received().map { it.action.ifEmpty { it.path } }}")
        println("config module Platform fetched: ${ConfigCenterManager.findInstance().isModuleUpdated("Platform")}")
        println("experiments cached: ${File(app.filesDir, ExperimentCache.DATA_FILE_NAME).takeIf { it.exists() }?.readText()}")
        println("activity: ${activity.javaClass.name}")
        val root = activity.window.decorView
        printTree(root, 0)
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File(System.getProperty("start.file", "target/start.png"))
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("picture: ${out.absolutePath}")
        }
    }

    private fun printTree(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        println("  ".repeat(depth) + view.javaClass.simpleName + id + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), depth + 1)
    }
}
