package com.cytavel.anole

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelloRideSchemeActivityTest {

    private fun open(link: String): Pair<HelloRideSchemeActivity, Intent> {
        val activity = Robolectric.buildActivity(HelloRideSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun callbackLinksOpenThePortalOthersRelaunchTheLauncher() {
        val (callback, portal) = open("hbridereo://pay/zero2/callback?order=7")
        assertEquals(PortalActivity::class.java.name, portal.component!!.className)
        assertEquals("hbridereo://pay/zero2/callback?order=7", portal.dataString)
        assertTrue(portal.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(callback.isFinishing)

        val (other, launcher) = open("hbridereo://antom-back?result=ok")
        assertEquals(Intent.ACTION_MAIN, launcher.action)
        assertEquals(PortalActivity::class.java.name, launcher.component!!.className)
        assertEquals("hbridereo://antom-back?result=ok", launcher.dataString)
        assertTrue(other.isFinishing)
    }
}
