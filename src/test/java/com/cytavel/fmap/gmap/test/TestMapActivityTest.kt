package com.cytavel.fmap.gmap.test

import android.os.Looper
import android.view.View
import android.widget.Button
import com.google.android.gms.maps.GoogleMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The map test screen: its buttons draw on and ask the in-page map view. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TestMapActivityTest {

    @Test
    fun buttonsDrawPolygonAndDashedLineAndAskTheScale() {
        val activity = Robolectric.buildActivity(TestMapActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val buttons = activity.window.decorView.findViewById<View>(com.cytavel.fmap.gmap.R.id.gmap_view).rootView
            .let { ((it as android.view.ViewGroup).touchables) }.filterIsInstance<Button>().associateBy { it.text.toString() }
        buttons.getValue("polygon").performClick()
        buttons.getValue("line").performClick()
        buttons.getValue("move").performClick()

        val map = activity.gmap!!.getMap().getMap(GoogleMap::class.java)!!
        assertEquals(3, map.polygons.single().points.size)
        assertEquals(3, map.polylines.single().points.size)
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("米"))
    }
}
