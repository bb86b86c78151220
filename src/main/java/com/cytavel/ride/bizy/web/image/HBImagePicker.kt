/*
 * Headless fragment that lets a suspending caller capture or pick an image and get it back as a
 * Bitmap. startPick attaches the fragment if needed, posts the start to the main looper and then
 * suspends on a channel. The HBCaptureOrPick callback or onActivityResult later sends the result
 * through sendResultToChannel, with null for any failure or cancellation. easyCaptureOrPick is
 * created in onActivityCreated and stays null until then.
 */
package com.cytavel.ride.bizy.web.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.io.File
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class HBImagePicker : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        easyCaptureOrPick = HBCaptureOrPick.create(this, object : HBCaptureOrPickImageCallback {

            override fun onCaptureOrPickSuccess(imagePath: String?) {
                // A null or empty path, a missing file or any exception while decoding all resolve
                // the caller with null.
                if (imagePath.isNullOrEmpty()) {
                    sendResultToChannel(null)
                    return
                }

                try {
                    val file = File(imagePath)
                    if (!file.exists()) {
                        sendResultToChannel(null)
                        return
                    }

                    // 1. read photo
                    val origin =
                        HBImageUtils.bitmapForPath(file.absolutePath, 800, 800)

                    // 2. rotate photo
                    val degree = HBImageUtils.readPictureDegree(file.absolutePath)
                    val rotated = HBImageUtils.rotateBitmap(origin, degree)

                    // 3. compress
                    val bitmap = HBImageUtils.compressBitmap(rotated, 0.7f)
                    sendResultToChannel(bitmap)
                } catch (exception: Exception) {
                    sendResultToChannel(null)
                }
            }

            override fun onCaptureOrPickFailed(status: Int) {
                sendResultToChannel(null)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When HBCaptureOrPick claims the result, success and failure arrive through its callback,
        // so only a cancel is answered here; an unclaimed result answers null for anything other
        // than RESULT_OK.
        if (easyCaptureOrPick?.handleActivityResult(requestCode, resultCode, data) == true) {
            if (resultCode == Activity.RESULT_CANCELED) {
                sendResultToChannel(null)
            }

        } else {
            if (resultCode != Activity.RESULT_OK) {
                sendResultToChannel(null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.destroy()
    }

    /**
     * Channel() with no capacity is a rendezvous channel: each send waits until startPick
     * receives, which is why sends are launched in a coroutine instead of being made inline.
     */
    private val channel: Channel<Bitmap?> = Channel()
    private val coroutine = CoroutineSupport()

    private var easyCaptureOrPick: HBCaptureOrPick? = null
    private var fileName: String? = null

    private var pickType: Int = DEFAULT_BOTH

    private fun addSelf(activity: AppCompatActivity) {
        with(activity.supportFragmentManager.beginTransaction()) {
            val args = Bundle()
            // camera_only is always written as false; the chosen mode travels in pickType instead.
            args.putBoolean("camera_only", false)
            this@HBImagePicker.arguments = args
            this.add(this@HBImagePicker, null)
        }.commit()
    }

    private fun internalStartPick() {
        // An empty fileName resolves the caller with null before any capture or pick starts.
        if (fileName.isNullOrEmpty()) {
            sendResultToChannel(null)
            return
        }

        // Any unrecognized pickType falls back to the combined capture-or-pick flow.
        when (pickType) {
            DEFAULT_BOTH -> easyCaptureOrPick?.start()
            CAMERA_ONLY -> easyCaptureOrPick?.startOnlyCamera()
            PICK_ONLY -> easyCaptureOrPick?.startOnlyPicker()
            else -> easyCaptureOrPick?.start()
        }
    }

    /**
     * Suspends until one result is sent and returns null on failure or cancel; it must be called
     * from a coroutine.
     */
    suspend fun startPick(activity: AppCompatActivity,
                          fileName: String,
                          pickType: Int = DEFAULT_BOTH): Bitmap? {
        if (!this.isAdded) addSelf(activity)
        this.pickType = pickType
        Handler(Looper.getMainLooper()).post {
            this.fileName = fileName
            internalStartPick()
        }
        return channel.receive()
    }

    private fun sendResultToChannel(bitmap: Bitmap?) {
        coroutine.launch {
            channel.send(bitmap)
        }
    }
}
