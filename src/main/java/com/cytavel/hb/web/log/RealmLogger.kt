/*
 * Sends every log call to logcat under one fixed tag and, once init has run, also appends it as a
 * JSON line to a log file. Writes go through a single-thread executor, so they reach the file in
 * the order they were submitted and do not block the caller. Calls made before init reach logcat
 * only.
 */
package com.cytavel.hb.web.log

import android.util.Log
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

object RealmLogger {
    private const val TAG = "HbWebContainer"
    private const val LEVEL_DEBUG: Int = Log.DEBUG
    private const val LEVEL_INFO: Int = Log.INFO
    private const val LEVEL_WARN: Int = Log.WARN
    private const val LEVEL_ERROR: Int = Log.ERROR
    private var logFile: File? = null
    /**
     * init sets this flag first, so only the first call chooses and empties the file; later calls
     * with another path have no effect.
     */
    private val initialized = AtomicBoolean(false)
    private val enabled = AtomicBoolean(false)
    private val executor by lazy {
        return@lazy Executors.newSingleThreadExecutor()
    }
    private val gson by lazy {
        return@lazy Gson()
    }

    /**
     * Each model becomes one line of JSON, the line-by-line format RealmLogActivity parses back.
     */
    private fun writeToFile(model: LoggerModel) {
        val jsonString = gson.toJson(model)
        try {
            logFile?.appendText(jsonString + "\n")
        } catch (_: Exception) {
        }
    }

    private fun writeAsync(model: LoggerModel) {
        try {
            executor.execute {
                writeToFile(model)
            }
        } catch (_: Exception) {
        }
    }

    fun init(workPath: String) {
        if (initialized.compareAndSet(false, true)) {
            logFile = File(workPath, "/1.log")
            logFile?.writeText("")
            enabled.compareAndSet(false, true)
        }
    }

    fun debug(tag: String, content: String) {
        log(LEVEL_DEBUG, tag, content)
    }

    fun warn(tag: String, content: String) {
        log(LEVEL_WARN, tag, content)
    }

    fun info(tag: String, content: String) {
        log(LEVEL_INFO, tag, content)
    }

    fun error(tag: String, content: String) {
        log(LEVEL_ERROR, tag, content)
    }

    private fun log(level: Int, tag: String, content: String) {
        if (enabled.get()) {
            val model = LoggerModel(level, tag, content)
            writeAsync(model)
        }
        Log.println(
            level,
            TAG,
            "$tag: $content"
        )
    }

    data class LoggerModel(
        val type: Int,
        val tag: String,
        val content: String,
        val time: Long = System.currentTimeMillis(),
    )
}
