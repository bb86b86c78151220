package com.cytavel.ride.bizy.web.image

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The gallery's answer as HBImagePicker hands it on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HBCaptureOrPickTest {

    @Test
    fun pickedImageWhoseContentCannotBeReadIsReportedAsFailed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val outcome = ArrayList<String>()
        val pick = HBCaptureOrPick.create(activity, object : HBCaptureOrPickImageCallback {
            override fun onCaptureOrPickSuccess(photoPath: String?) { outcome += "success $photoPath" }
            override fun onCaptureOrPickFailed(code: Int) { outcome += "failed $code" }
        })
        val picked = Intent().setData(Uri.parse("content://media/external/images/media/7"))
        assertTrue(pick.handleActivityResult(6161, Activity.RESULT_OK, picked))
        assertEquals(listOf("failed ${HBReasonCode.FAILED_REASON_OTHER}"), outcome)
    }
}
