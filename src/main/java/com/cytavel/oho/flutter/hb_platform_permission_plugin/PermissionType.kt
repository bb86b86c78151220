/*
 * Preset permission groups, each carrying the manifest permissions that PermissionRequester
 * requests for it.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.Manifest

enum class PermissionType(val permissions: ArrayList<String>) {
    LocationPermission(arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
    StoragePermission(arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)),
    AudioPermission(arrayListOf(Manifest.permission.RECORD_AUDIO)),
    CameraPermission(arrayListOf(Manifest.permission.CAMERA)),
    /**
     * The empty list is never used, because PermissionRequester builds the Bluetooth list per SDK
     * level at request time.
     */
    BluePermission(arrayListOf());
}
