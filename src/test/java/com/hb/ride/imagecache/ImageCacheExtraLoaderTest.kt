package com.hb.ride.imagecache

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import appserver.AppServer
import com.cytavel.anole.tasks.offline.HbWebContainerTask
import com.cytavel.hb.web.HbWebContainerManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home page's images on the CDN hosts, through the container's loader and the image cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageCacheExtraLoaderTest {

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun cdnImageIsFetchedOnceFromItsHostAndThenServedFromTheCache() {
        // the container and image cache as the start sets them up; the CDN host on the stand-in's TLS side
        AppServer.startTls()
        AppServer.reset()
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
        AppServer.put("/home/banner.png", png)
        HbWebContainerTask.init(RuntimeEnvironment.getApplication(), "pro")
        val end = System.currentTimeMillis() + 20_000
        while (HbWebContainerManager.offline() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val loader = HbWebContainerManager.getWebResourceLoader()

        val image = loader.load(null, request("https://alpha-storage.example/home/banner.png"))!!
        assertEquals("image/png", image.mimeType)
        assertArrayEquals(png, image.data.readBytes())
        val again = loader.load(null, request("https://alpha-storage.example/home/banner.png"))!!
        assertArrayEquals(png, again.data.readBytes())
        assertEquals(1, AppServer.received("/home/banner.png").size)
        // a file the CDN does not hold is left to the page's own request
        assertNull(loader.load(null, request("https://alpha-storage.example/home/none.png")))
    }
}
