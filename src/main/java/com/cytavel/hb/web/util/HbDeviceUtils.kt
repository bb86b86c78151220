/*
 * Device and process helpers for the web container. They give a device id that prefers ANDROID_ID
 * and otherwise keeps a random UUID in preferences, the MD5 hex of a file, recursive folder
 * deletion, memory figures from ActivityManager, whole-file reads and asset opening. The process
 * name and main-process flag are worked out once and then cached in the object's fields.
 */
package com.cytavel.hb.web.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID

internal object HbDeviceUtils {
    const val OFFLINE_DIR_NAME = "hb_offline"

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? {
        var id: String? = null
        try {
            //android 设备 id
            id =
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
        }
        //是否是默认的 androidId
        if (!TextUtils.isEmpty(id) && id != "9774d56d682e549c") {
            // Only a non-empty id that differs from that fixed value is returned; anything else
            // falls through to the stored UUID.
            return id
        }
        try {
            val sp = context.getSharedPreferences("realm_update_prefs", Context.MODE_PRIVATE)
            synchronized("realm_update_prefs") {
                val key_device_id = "key_device_id"
                //device id
                val d = sp.getString(key_device_id, generateUuid())
                // Writing back saves a newly generated id; when the key already existed it
                // rewrites the same value.
                sp.edit().putString(key_device_id, d).apply()
                return d
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(FileNotFoundException::class)
    fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { fis ->
            val buffer = ByteArray(4096)
            var bytesRead: Int
            while (fis.read(buffer).also { bytesRead = it } != -1) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        val md5Bytes = digest.digest()
        val sb = StringBuilder()
        for (b in md5Bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints as "ff" and
            // every byte gives exactly two hex digits.
            sb.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    fun deleteRecursively(folder: File) {
        try {
            // A missing path or a plain file is left alone, and exceptions are swallowed, so the
            // method never reports failure.
            if (!folder.exists() || !folder.isDirectory) {
                return
            }
            val files = folder.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.isDirectory) {
                        deleteRecursively(file)
                    } else {
                        file.delete()
                    }
                }
            }
            // Children are removed first because File.delete() only removes an empty directory.
            folder.delete()
        } catch (e: Exception) {
        }
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * @return 可用内存
     */
    fun getAvailableMemory(context: Context): Long {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        return mi.availMem
    }

    /**
     * @return 内存总占比
     */
    fun getMemoryUsageRatio(context: Context): Double {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        val total = mi.totalMem
        // Example: totalMem 8 GB and availMem 2 GB give (8 - 2) / 8 = 0.75.
        return (total - mi.availMem) / total.toDouble()
    }

    /**
     * Both caches are filled on first use and never cleared, so later calls return the first
     * result.
     */
    private var processNameCache: String? = null
    private var mainProcessCache: Boolean? = null
    fun getCurrentProcessName(context: Context): String {
        if (processNameCache == null) {
            processNameCache = getProcessName(context, Process.myPid())
        }
        // A failed lookup caches an empty string rather than null, so the lookup is not retried.
        return processNameCache!!
    }

    private fun getProcessName(context: Context, pid: Int): String {
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null process list, no matching pid or any exception all yield an empty string.
            val runningAppProcessInfoList = manager.getRunningAppProcesses()?: return ""
            for (processInfo in runningAppProcessInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    fun isMainProcess(context: Context): Boolean {
        return if (mainProcessCache != null) {
            mainProcessCache!!
        } else {
            // The main process is the one whose name equals the package name; an empty name from a
            // failed lookup makes this false for good.
            mainProcessCache = context.getPackageName() == getCurrentProcessName(context)
            mainProcessCache!!
        }
    }

    fun readFileBytes(file: File): ByteArray {
        val randomAccessFile = RandomAccessFile(file, "r")
        try {
            val channel = randomAccessFile.getChannel()
            val buffer =
                ByteBuffer.allocateDirect(channel.size().toInt())
            channel.read(buffer)
            buffer.flip()
            val result = ByteArray(buffer.remaining())
            buffer[result]
            channel.close()
            return result
        } finally {
            randomAccessFile.close()
        }
    }

    fun openAsset(context: Context, path: String): InputStream? {
        return try {
            context.getAssets()?.open(path)
        } catch (e: Exception) {
            // A missing asset or a null AssetManager gives null instead of an exception.
            null
        }
    }
}
