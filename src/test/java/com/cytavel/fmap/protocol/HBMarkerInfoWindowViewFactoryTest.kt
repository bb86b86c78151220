package com.cytavel.fmap.protocol

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import com.cytavel.hb.hybrid.ui.gmap.marker.SimpleBubbleView
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HBMarkerInfoWindowViewFactoryTest {

    /** "oho_realm_custom_callout" is found through ServiceLoader and builds a bubble over the loaded icon. */
    @Test
    fun customCalloutMarkerBuildsABubbleOverItsIcon() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val icon = File(activity.cacheDir, "icon.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        var answered = false
        var view: View? = null
        HBMarkerInfoWindowViewFactory.getMarkView(activity, "oho_realm_custom_callout",
            mapOf("path" to icon.path, "content" to "3 bikes", "color" to "#333333", "borderColor" to "#FF6600"),
            object : HBFMapViewListener {
                override fun getViewCallback(v: View?) { answered = true; view = v }
            }, null)
        val end = System.currentTimeMillis() + 5000
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val container = view as LinearLayout
        assertTrue(container.getChildAt(0) is SimpleBubbleView)
    }
}
