package com.cytavel.hb.web.view

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.TestContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import selvivio.RealmBridge
import webview.WebViewListener

/** The container's WebView: user agent from the facade, the realmApmBridge blank-screen report. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OhoWebViewTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun containerWebViewCarriesUserAgentAndReportsBlankScreen() {
        TestContainer.start(app)
        waitFor { HbWebContainerManager.offline() != null }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val webView = HbWebContainerManager.obtainWebView(activity) as OhoWebView
        assertTrue(webView.settings.userAgentString.endsWith("; webContainer=realm_3.0.0"))

        val blank = mutableListOf<String>()
        webView.setOhoWebViewListener(object : WebViewListener {
            override fun onBlankScreen(traceId: String, view: WebView?, url: String?) { blank.add(traceId) }
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {}
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {}
            override fun isSchemeUrl(url: String?) = false
            override fun onLoadingSuccess(view: WebView?, url: String?) {}
            override fun onLoadingUrl(url: String?) {}
            override fun onPageLoading(view: WebView?, url: String?) {}
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
            override fun onProgressChanged(view: WebView?, newProgress: Int) {}
            override fun onReceivedTitle(view: WebView?, title: String?) {}
        })
        webView.loadUrl("https://m.main-site.example/AppBiz/latest/index.html")
        // the page loads once the remote package check has answered
        waitFor { webView.url != null }
        val bridge = shadowOf(webView).getJavascriptInterface("realmApmBridge") as RealmBridge

        bridge.reportBlankScreen("{\"blankScreenResult\":false}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), blank)

        TestContainer.events.clear()
        bridge.reportBlankScreen("{\"blankScreenResult\":true}")
        waitFor { TestContainer.events.any { it.second["scene"] == "RealmErrorWhiteScreenDetection" } }
        assertEquals(listOf(webView.containerId), blank)
        val event = TestContainer.events.first { it.second["scene"] == "RealmErrorWhiteScreenDetection" }
        assertEquals("apm_realm_offline", event.first)
        assertEquals("500", event.second["errorType"])
        assertEquals("AppBiz", event.second["pkgName"])
    }

    @Test
    fun forceReloadDialogRefreshesWhenItsButtonIsTapped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var refreshed = false
        activity.showForceReloadDialog { refreshed = true }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<android.widget.Button>(com.cytavel.hb.web.R.id.dialog_button).performClick()
        assertTrue(refreshed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forceReloadDialogDoesNotOutliveItsActivity() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().showForceReloadDialog {}
        shadowOf(Looper.getMainLooper()).idle()

        // the recreated activity's web view loads the page anew; the dialog's reload went with the old one
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("RealmAlertDialogFragment"))
    }
}
