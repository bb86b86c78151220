package com.cytavel.ride.bizy.web.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the pictures a page hands to saveImages into the phone's gallery.
 */
object HBHybridImageSaverUtils {

    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Writes the bitmap as a JPEG named picName into Pictures and returns where it went (the media
     * uri from Android 10 on, else the file path), or null when it could not be written.
     */
    @JvmStatic
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, picName: String): String? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "$picName.jpg")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val resolver = context.contentResolver
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                val saved = try {
                    resolver.openOutputStream(uri)?.use {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    } ?: false
                } catch (e: Exception) {
                    resolver.delete(uri, null, null)
                    throw e
                }
                if (saved) uri.toString() else {
                    resolver.delete(uri, null, null)
                    null
                }
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!dir.exists()) dir.mkdirs()
                val file = File(dir, "$picName.jpg")
                val saved = FileOutputStream(file).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                if (saved) file.absolutePath else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
