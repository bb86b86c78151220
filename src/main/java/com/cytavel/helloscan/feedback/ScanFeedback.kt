/*
 * Gives scan feedback as a short vibration and, when the ringer is in normal mode, a quiet beep,
 * and can switch the torch on automatically from the ambient light sensor. start stores the torch
 * listener, enables vibration, decides on the beep, prepares the media player, and registers or
 * unregisters the light sensor. playFeedback then plays whatever is enabled. Light readings at or
 * below the threshold ask the listener to turn the torch on until trigger sets the triggered flag
 * while the torch is off. stop unregisters the sensor and releases the player.
 */
package com.cytavel.helloscan.feedback

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.cytavel.helloscan.R
import com.cytavel.helloscan.tracking.ScanLogger
import java.io.IOException

/**
 * 扫码结果反馈服务
 */
class ScanFeedback : SensorEventListener {

    companion object {
        private const val VIBRATE_DURATION = 200L
        private const val BEEP_VOLUME = 0.1f
    }

    private val beepResId: Int = R.raw.scan_beep
    private var vibrateEnabled = true
    private var beepEnabled = false

    /**
     * Lux level at or below which the torch is requested; it is compared against the light
     * sensor's first value.
     */
    private var lightThreshold = 10

    private var player: MediaPlayer? = null

    private var sensorManager: SensorManager? = null

    private var listener: ScanFeedbackListener? = null

    /**
     * Set by trigger only while the torch is off; once it is set, onSensorChanged stops requesting
     * the torch.
     */
    private var triggered = false

    fun start(context: Context, echoListener: ScanFeedbackListener, checkLight: Boolean) {
        this.listener = echoListener
        setVibrateEnabled(true)
        // The beep is requested here, but updateBeepEnabled turns it off when the ringer mode is
        // not normal, such as silent or vibrate.
        updateBeepEnabled(context,true)
        prepareBeep(context)
        checkLightState(context,checkLight)
    }

    fun setLightThreshold(threshold: Int) {
        this.lightThreshold = threshold
    }

    private fun setVibrateEnabled(vibrateEnabled: Boolean) {
        this.vibrateEnabled = vibrateEnabled
    }

    fun trigger() {
        if (triggered) return
        if (listener?.isTorchOn() !=true) {
            triggered = true
        }
    }

    private fun updateBeepEnabled(context: Context, beepEnabled: Boolean) {
        var shouldBeep = beepEnabled

        val audioService = context.applicationContext.getSystemService(Context.AUDIO_SERVICE)
        if (audioService is AudioManager) {
            if (audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                shouldBeep = false
            }
        }

        this.beepEnabled = shouldBeep
    }

    private fun prepareBeep(context: Context) {
        // Skips when the beep is off or a player already exists; stop nulls the player so that a
        // later start can prepare a fresh one.
        if (beepEnabled && player == null) {
            val contextAsActivity = context as? Activity?
            contextAsActivity?.volumeControlStream  = AudioManager.STREAM_MUSIC
            player = MediaPlayer().apply {

                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnCompletionListener(CompletionRewinder)
            }

            val file = context.resources.openRawResourceFd(getBeepResId(context))
            try {
                player?.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                player?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                player?.prepare()
            } catch (e: IOException) {
                // A failed setup leaves player null, so the start call in playFeedback does
                // nothing.
                player = null
            } catch (e: Exception){
                player = null
            }

        }
    }

    private fun getBeepResId(context: Context): Int{
        var beepResId: Int
        try {
            // Opens and closes the raw resource to check that it can be read before its id is
            // used.
            context.resources.openRawResource(this.beepResId).close()
            beepResId = this.beepResId
        } catch (e: Exception) {
            e.printStackTrace()
            beepResId = R.raw.scan_beep
        }
        return beepResId
    }

    fun playFeedback(context: Context) {
        if (beepEnabled) {
            player?.start()
        }
        if (vibrateEnabled) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for VIBRATE_DURATION, which is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    private fun checkLightState(context: Context, checkLight: Boolean) {
        if (checkLight) {
            startLightState(context)
        } else {
            cancelCheckLightState()
        }
    }

    private fun startLightState(context: Context) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_LIGHT)
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        sensorManager = manager
    }

    fun stop() {
        cancelCheckLightState()
        player?.release()
        player = null
    }

    private fun cancelCheckLightState() {
        sensorManager?.unregisterListener(this)
    }

    private object CompletionRewinder : MediaPlayer.OnCompletionListener {

        override fun onCompletion(mediaPlayer: MediaPlayer) {
            // Rewinds so that the next start replays the beep from the beginning.
            mediaPlayer.seekTo(0)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            // For a light sensor, values[0] is in lux. With threshold 10, a reading of 8 turns the
            // torch on when it is off and not triggered, while a reading of 12 does nothing.
            val value = event.values[0]
            val torchOn = listener?.isTorchOn()?:false
            if (!triggered && !torchOn && value <= lightThreshold) {
                listener?.setTorch(true)
            }
        }catch (e:Exception){
            ScanLogger.logEvent("lightChangeError", e.message)
        }
    }
}
