/*
 * Turns a PermissionConfig into a runtime permission request. The permission list comes from the
 * config's type, or from its explicit list when the type is null. With onlyApply, the list goes
 * straight to AndPermission's runtime request and null is returned. Otherwise PlatformPermission
 * shows the dialog for the type, and the returned object is tied to the context's lifecycle so it
 * is released on destroy. An empty list starts no request in either mode and returns null.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.platform.PlatformCallback
import com.yanzhenjie.platform.PlatformPermission

object PermissionRequester {

  fun request(
      context: Context, permissionConfig: PermissionConfig,
      onlyApply: Boolean = false,
      callback: PlatformCallback
  ): PlatformPermission? {

    // A non-null type overrides the explicit list; for BluePermission, the list is built from the
    // SDK level.
    var permissions: ArrayList<String>? = permissionConfig.permissions
    permissionConfig.permissionType?.let {
      permissions = when (it) {
        PermissionType.LocationPermission -> it.permissions

        PermissionType.StoragePermission -> {
          it.permissions
        }

        PermissionType.AudioPermission -> it.permissions

        PermissionType.CameraPermission -> it.permissions

        PermissionType.BluePermission -> {
          getRequiredPermissions()
        }
      }
    }

    //不需要弹授权框
    if(onlyApply && !permissions.isNullOrEmpty()){
      // Runtime-only path: the rationale hook runs the callback and then continues at once, and
      // the result arrives through onGranted or onDenied.
      AndPermission.with(context).runtime().permission(permissions?.toTypedArray()).onGranted(Action { returnData: MutableList<String> ->
        callback.onGranted(returnData)
      }).onDenied(Action { data: MutableList<String> ->
        val deniedPermissions: MutableList<String> =
          computeDeniedPermissions(data, permissions)
        // computeDeniedPermissions returns the requested entries that are missing from data.
        callback.onDenied(data, deniedPermissions)
      }).rationale(Rationale { context: Context, data: MutableList<String>, executor: RequestExecutor ->
        callback.beforeRationaleExec(context, data, executor)
        executor.execute()
      }).start()
    }

    // Dialog path; each branch returns the PlatformPermission after registering auto-release.
    if (!onlyApply && !permissions.isNullOrEmpty()){
      return when (permissionConfig.permissionType) {
        PermissionType.LocationPermission -> {
          PlatformPermission.get().requestLocationPermission(
              context,
              permissionConfig.title
                  ?: "申请定位权限",
              permissionConfig.content
                  ?: "请打开定位服务,以便更快速用车还车",
              callback
          ).autoRelease(context)
        }

        PermissionType.StoragePermission -> {
          PlatformPermission.get().requestStoragePermission(
              context,
              permissionConfig.title
                  ?: "申请存储权限",
              permissionConfig.content
                  ?: "实现您保存照片、读取照片等功能",
              callback
          ).autoRelease(context)
        }

        // Audio has no built-in defaults, so a null title or content is passed through as null.
        PermissionType.AudioPermission -> {
          PlatformPermission.get().requestAudioPermission(
              context,
              permissionConfig.title,
              permissionConfig.content,
              callback
          ).autoRelease(context)
        }

        PermissionType.CameraPermission -> {
          PlatformPermission.get().requestCameraPermission(
            context,
            permissionConfig.title
              ?: "申请相机权限",
            permissionConfig.content
              ?: "实现您扫码、拍摄、录视频等功能",
              callback
          ).autoRelease(context)

        }

        // Example: on API 31 or higher, the list is BLUETOOTH_CONNECT, BLUETOOTH_SCAN and
        // ACCESS_FINE_LOCATION; if fine location is already granted, the Bluetooth-only wording is
        // used. Below API 29 the list is empty, so the request is made with no permissions and the
        // Bluetooth-only wording. Caller-supplied title and content still take precedence.
        PermissionType.BluePermission -> {
          val permissions = getRequiredPermissions().toTypedArray()
          var title = ""
          var content = ""
          //当定位权限开启时只申请蓝牙权限，否则申请定位和蓝牙权限
          if (permissions.isEmpty() || AndPermission.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
          ) {
            title = "申请蓝牙权限"
            content = "网络信号差，需要用蓝牙进行车辆开关锁"
          } else {
            title = "申请定位和蓝牙权限"
            content = "网络信号差，需要用定位和蓝牙进行车辆开关锁"
          }
          PlatformPermission.get().requestPermissions(
              context,
              permissionConfig.title ?: title,
              permissionConfig.content ?: content,
              callback,
              *permissions
          ).autoRelease(context)
        }

        // No type: the explicit list from the config is requested with the caller's title and
        // content as given.
        null -> {
          val requested = permissions.orEmpty().toTypedArray()
          PlatformPermission.get().requestPermissions(
              context,
              permissionConfig.title,
              permissionConfig.content,
              callback,
              *requested
          ).autoRelease(context)
        }
      }
    }
    // Reached after the runtime-only path or when the list is null or empty.
    return null
  }

  /**
   * Registers LifecycleRelease only when the context is a LifecycleOwner; otherwise release
   * depends on the plugin's clearRequester.
   */
  private fun PlatformPermission.autoRelease(context: Context): PlatformPermission {
    (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleRelease(this))
    return this
  }

  /**
   * Example: requested [A, B, C] with granted [A] gives [B, C]. Lists of equal size return empty
   * without comparing their contents. The caller has already checked that permissions is non-null.
   */
  private fun computeDeniedPermissions(
      grantedPermissions: List<String>?,
      permissions: List<String>?
  ): MutableList<String> {

    val deniedList: MutableList<String> = ArrayList()
    if (grantedPermissions == null) return deniedList

    if (permissions!!.isEmpty()) return deniedList // 未申请该权限
    if (grantedPermissions.size == permissions.size) return deniedList

    for (permission in permissions) {
      if (!grantedPermissions.contains(permission)) {
        deniedList.add(permission)
      }
    }
    return deniedList
  }

  /**
   * Get required permission.
   */
  private fun getRequiredPermissions(): ArrayList<String> {
    val permissions = ArrayList<String>()
    //判断系统版本
    when {
      // API 31 and higher needs the Bluetooth runtime permissions plus fine location; API 29 and
      // 30 need only fine location; lower levels get an empty list.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
        permissions += arrayListOf(
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
      }
      Build.VERSION.SDK_INT == Build.VERSION_CODES.Q || Build.VERSION.SDK_INT == Build.VERSION_CODES.R -> {
        permissions += arrayListOf(
                Manifest.permission.ACCESS_FINE_LOCATION
        )
      }
      else -> {

      }
    }

    return permissions
  }
}
