/*
 * Gives beep and vibration feedback for a scan and turns the torch on through the listener when
 * the ambient light sensor reads dark. start must run first: it stores the listener, enables
 * vibration, decides sound from the ringer mode, prepares the MediaPlayer only if sound is on, and
 * registers or unregisters the light sensor. playFeedback then reuses that player, and stop
 * unregisters the sensor and releases the player. vibrateDuration and beepVolume live in the
 * companion, so every instance shares them.
 */
package com.cytavel.helloscan.manager

import android.annotation.SuppressLint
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

import com.cytavel.helloscan.feedback.ScanFeedbackListener
import com.cytavel.helloscan.tracking.ScanLogger

import java.io.IOException

class ScanFeedbackManager : SensorEventListener {
    companion object {
        private var vibrateDuration: Long = 200
        private var beepVolume = 0.10f
    }

    private var listener: ScanFeedbackListener? = null
    private var vibrateEnabled = true
    private var soundEnabled = false
    private var lightThreshold = 10
    private var player: MediaPlayer? = null
    private var sensorManager: SensorManager? = null
    /**
     * Set only by updateTriggerState; once true, onSensorChanged stops switching the torch on.
     */
    private var lightTriggered = false
    private val beepResId = R.raw.scan_beep
    private val completionListener = SeekToStartListener

    fun start(context: Context, echoListener: ScanFeedbackListener, enable: Boolean) {
        this.listener = echoListener
        setVibrateEnabled(true)
        // Must come before prepareBeep, which returns early unless soundEnabled is already true.
        updateSoundEnabled(context, true)
        prepareBeep(context)
        updateLightSensor(context, enable)
    }

    fun updateTriggerState() {
        // The flag is latched only if the torch is off at the time of the call; a call while the
        // torch is on leaves it false so the sensor can still act.
        if (lightTriggered) return
        if (listener?.isTorchOn() != true) {
            lightTriggered = true
        }
    }

    @SuppressLint("MissingPermission")
    fun playFeedback(context: Context) {
        if (soundEnabled) {
            // Each completion rewinds the player through SeekToStartListener, so start plays the
            // beep from the beginning again; a null player is skipped.
            player?.start()
        }
        if (vibrateEnabled) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(vibrateDuration)
        }
    }

    private fun registerLightSensor(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.registerListener(this, sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            val light = event.values[0]
            // notify the listener once when the environment gets too dark
            if (!lightTriggered && listener?.isTorchOn() != true && light <= lightThreshold) {
                listener?.setTorch(true)
            }
        } catch (e: Exception) {
            ScanLogger.logException("lightChangeError", e.message)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    private fun unregisterLightSensor() {
        sensorManager?.unregisterListener(this)
    }

    fun stop() {
        unregisterLightSensor()
        player?.release()
        player = null
    }

    private fun setVibrateEnabled(enable: Boolean) {
        this.vibrateEnabled = enable
    }

    private fun getBeepResId(context: Context): Int {
        return try {
            // Opening and closing the raw resource checks that it can be read before it is handed
            // to MediaPlayer.
            context.resources.openRawResource(beepResId).close()
            beepResId
        } catch (e: Exception) {
            e.printStackTrace()
            R.raw.scan_beep
        }
    }

    private fun prepareBeep(context: Context) {
        // Reuses an existing player and skips setup when sound is off, so player stays null in
        // silent or vibrate mode.
        if (!soundEnabled || player != null) return

        (context as? Activity)?.volumeControlStream = AudioManager.STREAM_MUSIC
        player = MediaPlayer()
        player?.apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnCompletionListener(completionListener)
        }
        val file = context.resources.openRawResourceFd(getBeepResId(context))
        try {
            player?.apply {
                setDataSource(file.fileDescriptor, file.startOffset, file.length)
                // MediaPlayer takes its own copy of the descriptor in setDataSource, so it can be
                // closed right after.
                file.close()
                setVolume(beepVolume, beepVolume)
                prepare()
            }
        } catch (ioe: IOException) {
            // On any setup failure player is left null, which makes playFeedback skip the beep.
            player = null
        } catch (e: Exception) {
            player = null
        }
    }

    private fun updateSoundEnabled(context: Context, enable: Boolean) {
        val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Sound is on only if enable is true and the ringer is normal or no AudioManager is
        // available; e.g. vibrate mode gives false.
        soundEnabled = !(audioManager != null && audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) && enable
    }

    private fun updateLightSensor(context: Context, enable: Boolean) {
        if (enable) {
            registerLightSensor(context)
        } else {
            unregisterLightSensor()
        }
    }

    /**
     * Lux level at or below which a dark reading turns the torch on; it takes effect on the next
     * sensor event.
     */
    fun setLightThreshold(threshold: Int) {
        this.lightThreshold = threshold
    }
}
