package com.cytavel.permissionlib.permission

import android.Manifest
import android.content.Context
import android.os.Build

/**
 * The runtime permissions behind each permission type code the pages and screens ask for:
 * 1 camera, 3 location, 15 storage, 21 Bluetooth. A code with nothing to ask for maps to null.
 */
object PermissionMapper {

    private const val CAMERA = 1
    private const val LOCATION = 3
    private const val STORAGE = 15
    private const val BLUETOOTH = 21

    @JvmStatic
    fun getPermissions(context: Context, type: Int): List<String>? {
        return when (type) {
            CAMERA -> listOf(Manifest.permission.CAMERA)
            LOCATION -> listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // From API 33 storage is asked for media by media, as PermissionRationaleHelper reads it.
            STORAGE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
            } else {
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            BLUETOOTH -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            } else {
                null
            }
            else -> null
        }
    }
}
