package com.cytavel.hb.web.offline

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.fragment.app.FragmentActivity
import appserver.AppServer
import com.cytavel.anole.tasks.offline.HbWebContainerTask
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.WebContainerConsts
import com.cytavel.hb.web.beta.PreLoadHtmlCreator
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.offline.core.WebOfflineVersionManager
import com.cytavel.hb.web.offline.entity.RemotePkgItem
import com.cytavel.hb.web.offline.pkg.WebOfflinePackageManager
import com.cytavel.hb.web.util.HbWebPrefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflinePackageTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun zip(vararg entries: Pair<String, String?>): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zos ->
            for ((name, text) in entries) {
                zos.putNextEntry(ZipEntry(name))
                text?.let { zos.write(it.toByteArray()) }
                zos.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private fun md5(bytes: ByteArray) =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun remotePackageInstallsFromTheServerAndServesThePage() {
        // the container as the start sets it up, its gateway and the CDN on the stand-in's TLS side
        AppServer.startTls()
        AppServer.reset()
        HbWebContainerTask.init(app, "pro")
        waitFor { HbWebContainerManager.offline() != null && AppServer.received("pkg.manager.app.query").isNotEmpty() }
        val offline = HbWebContainerManager.offline()!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val statuses = mutableListOf<HbBizInstallStatus>()
        // as OhoWebView does when a page of the package opens
        offline.observeInstallStatus("AppBiz", activity) { statuses.add(it) }
        offline.observeInstallStatus("BadBiz", activity) { }

        val pkg = zip("pro/" to null, "pro/3/" to null,
            "pro/3/index.html" to "<html><head></head><body>offline page</body></html>",
            "pro/3/app.js" to "console.log(1)")
        AppServer.put("/pkg/AppBiz.zip", pkg)
        val cdn = "https://alpha-storage.example/pkg/AppBiz.zip"
        AppServer.put("pkg.manager.app.query", JSONObject()
            .put("pkgInfoList", org.json.JSONArray()
                .put(JSONObject().put("pkgInfoName", "AppBiz").put("pkgVersion", "1.0.1")
                    .put("pkgUrl", cdn).put("pkgMd5", md5(pkg)).put("h5PkgVersion", "3"))
                .put(JSONObject().put("pkgInfoName", "BadBiz").put("pkgVersion", "1.0.1")
                    .put("pkgUrl", cdn).put("pkgMd5", "0123456789abcdef").put("h5PkgVersion", "3")))
            .put("disableList", org.json.JSONArray()))

        HbWebContainerManager.checkRemotePackage("AppBiz") { }
        waitFor { HbBizInstallStatus.BIZ_INSTALL_COMPLETED in statuses }

        val query = AppServer.received("pkg.manager.app.query").last()
        assertEquals("/api", query.path)
        assertEquals("DemoSaasApp_Android", query.json.getString("appName"))
        assertEquals(3, query.json.getInt("pkgEnv"))
        assertEquals(HbBizInstallStatus.BIZ_INSTALL_COMPLETED, offline.getBizStatus("AppBiz"))
        assertEquals("1.0.1", offline.getCurVersion("AppBiz"))
        assertNotEquals(HbBizInstallStatus.BIZ_INSTALL_COMPLETED, offline.getBizStatus("BadBiz"))

        val loader = HbWebContainerManager.getWebResourceLoader()
        val page = loader.load(null, request("https://m.main-site.example/AppBiz/latest/index.html"))!!
        assertEquals("text/html", page.mimeType)
        assertTrue(page.data.readBytes().toString(Charsets.UTF_8).contains("offline page"))
        val script = loader.load(null, request("https://m.main-site.example/AppBiz/latest/app.js"))!!
        assertEquals("console.log(1)", script.data.readBytes().toString(Charsets.UTF_8))
        // a host outside the offline whitelist goes to the network
        assertNull(loader.load(null, request("https://elsewhere.example/AppBiz/latest/index.html")))
    }

    @Test
    fun olderPackageDirectoriesGoByVersionNumber() {
        WebOfflineVersionManager.init(HbWebPrefs(app))
        WebOfflineVersionManager.updateVersion("NumBiz", "1.10.0", "3", "pro", null)
        val root = File(WebContainerConsts.getCacheDirectory(app), "NumBiz")
        File(root, "1.9.0").mkdirs()
        File(root, "1.10.0").mkdirs()
        WebOfflinePackageManager.deleteOldVersions(app, "NumBiz")
        assertFalse(File(root, "1.9.0").exists())
        assertTrue(File(root, "1.10.0").exists())
    }

    /** Unpacks a package of pro/3 pages as PkgUpdateTask does and answers the pro/3 directory. */
    private fun unpack(biz: String, vararg pages: Pair<String, String?>): File {
        WebOfflineVersionManager.init(HbWebPrefs(app))
        val entries = listOf<Pair<String, String?>>("pro/" to null, "pro/3/" to null) + pages.map { "pro/3/${it.first}" to it.second }
        OfflineUtils.unpackPackage(app, zip(*entries.toTypedArray()).inputStream(), "1.0.0", biz, null)
        return File(WebContainerConsts.getBizVersionDir(app, biz, "1.0.0"), "pro/3")
    }

    @Test
    fun unpackedPackageKeepsMarkedAndEmptyPages() {
        val marked = "<html><head><script>window.offlineMode=1;</script></head><body></body></html>"
        val dir = unpack("PageBiz", "index.html" to "<html><head></head></html>", "marked.html" to marked, "empty.html" to "")
        assertEquals(marked, File(dir, "marked.html").readText())
        assertTrue(File(dir, "empty.html").isFile)
    }

    @Test
    fun truncatedPackageFailsAndIsNotRecorded() {
        WebOfflineVersionManager.init(HbWebPrefs(app))
        val whole = zip("pro/" to null, "pro/3/" to null, "pro/3/app.js" to (1..20000).joinToString(","))
        val cut = whole.copyOf(whole.size / 2)
        assertThrows(Exception::class.java) { OfflineUtils.unpackPackage(app, cut.inputStream(), "1.0.0", "CutBiz", null) }
        assertNull(WebOfflineVersionManager.getBizVersion("CutBiz"))
    }

    @Test
    fun preloadPageListsThePackagesScriptsAndStyles() {
        val dir = unpack("PreBiz", "index.html" to "<html><head></head></html>", "app.js" to "1", "app.css" to "a{}")
        val html = File(dir, PreLoadHtmlCreator.GENERATED_FILE_NAME).readText()
        assertTrue(html.contains("<script src=\"${PreLoadHtmlCreator.REALM_HOST_PLACEHOLDER}/app.js\">"))
        assertTrue(html.contains("<link rel=\"stylesheet\" href=\"${PreLoadHtmlCreator.REALM_HOST_PLACEHOLDER}/app.css\"/>"))
        assertFalse(html.contains("index.html"))
    }

    @Test
    fun remotePackageWithALaterTwoDigitVersionIsDownloaded() {
        val remote = RemotePkgItem(null, "AppBiz", pkgId = null, pkgUrl = "https://alpha-storage.example/a.zip", pkgSize = 1,
            pkgMd5 = "0123", pkgVersion = "1.10.0", diffPkgUrl = null, diffPkgSize = null, diffPkgMd5 = null, oldPkgMd5 = null, h5PkgVersion = "3")
        assertTrue(remote.verify("1.9.0"))
        assertFalse(remote.verify("1.10.0"))
    }
}
