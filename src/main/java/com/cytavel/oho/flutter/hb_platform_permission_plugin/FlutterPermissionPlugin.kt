/*
 * Connects a Flutter method channel to native permission requests. onMethodCall reads an optional
 * title, text, onlyApply flag and permission list from the call. It maps the method name to a
 * PermissionConfig and passes it to PermissionRequester, whose callback answers the Dart side with
 * a result map. A request can only start while an activity from the ActivityAware hooks is
 * attached and not finishing. The PlatformPermission that comes back is kept so it can be released
 * when that activity detaches, including for configuration changes.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import android.app.Activity
import androidx.annotation.NonNull
import com.yanzhenjie.platform.PlatformCallback
import com.yanzhenjie.platform.PlatformPermission
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterPermissionPlugin: FlutterPlugin, ActivityAware, MethodCallHandler {
  private lateinit var channel : MethodChannel
  private var requester: PlatformPermission? = null
  private var activity: Activity? = null

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "hb_platform_permission_plugin")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {

    // Without an attached activity that is still running, no dialog can be shown, so the call
    // replies with an error.
    val activity = activity ?: return result.error("NO_ACTIVITY", "No running activity is attached.", null)

    // An attached activity that is already finishing gets the same error reply as a missing one.
    if (activity.isFinishing) return result.error("NO_ACTIVITY", "No running activity is attached.", null)

    // Each argument read is wrapped so that an argument of the wrong type becomes null instead of
    // throwing.
    val topTitle = try { call.argument<String>("topTitle") } catch (e: Exception) { null }
    val isOnlyApply = try { call.argument<Boolean>("isOnlyApply") } catch (e: Exception) { null }
    val topContent = try { call.argument<String>("topContent") } catch (e: Exception) { null }
    // A missing or malformed list becomes empty, so only the "request" method's own checks see it.
    val permissions = try { call.argument<List<String>>("permissions") } catch (e: Exception) { null } ?: emptyList()

    // Each branch yields the PlatformPermission returned by PermissionRequester, which is null
    // when no dialog object is created; unknown methods also yield null.
    val requester = when (call.method) {
      "requestStoragePermission" -> {
        PermissionRequester.request(activity,  PermissionConfig(PermissionType.StoragePermission).also {
          it.title = topTitle
          it.content = topContent
        }, callback = createCallback(result))
      }

      "requestCameraPermission" -> {
        PermissionRequester.request(activity, PermissionConfig(PermissionType.CameraPermission).also {
          it.title = topTitle
          it.content = topContent
        },  callback = createCallback(result))
      }

      "requestLocationPermission" -> {
        PermissionRequester.request(activity, PermissionConfig(PermissionType.LocationPermission).also {
          it.title = topTitle
          it.content = topContent
        }, callback = createCallback(result))
      }

      "requestAudioPermission" -> {
        PermissionRequester.request(activity, PermissionConfig(PermissionType.AudioPermission).also {
          it.title = topTitle
          it.content = topContent
        }, callback = createCallback(result))
      }

      "request" -> {
        // With no type, the config carries the caller's list, and onlyApply defaults to true here,
        // so a plain "request" call goes through the runtime-only path unless Dart passes false.
        PermissionRequester.request(context = activity, permissionConfig = PermissionConfig(null).also {
          it.title = topTitle
          it.content = topContent
          it.permissions = ArrayList(permissions)
        }, callback = createCallback(result), onlyApply = isOnlyApply ?: true)
      }

      else -> {
        result.notImplemented()
        null
      }
    }

    // This replaces any earlier requester, so clearRequester only releases the most recent one.
    this.requester = requester
  }

  /**
   * Each callback captures the Result of one call and replies through success from whichever of
   * onDenied or onGranted runs.
   */
  private fun createCallback(result: Result): PlatformCallback {
    return object : PlatformCallback() {
      override fun onDenied(granted: MutableList<String>?, denied: MutableList<String>?) {
        super.onDenied(granted, denied)
        result.success(createResultMap(false, deniedPermissions = granted, grantedPermissions = denied))
      }

      override fun onGranted(granted: MutableList<String>?) {
        super.onGranted(granted)
        result.success(createResultMap(granted = true, grantedPermissions = granted, deniedPermissions = null))
      }
    }
  }

  /**
   * Builds the map the Dart side receives, with keys granted, grantedPermissions and
   * deniedPermissions; either list may be null.
   */
  private fun createResultMap(
    granted: Boolean,
    grantedPermissions: List<String>?,
    deniedPermissions: List<String>?
  ): Map<String, Any?> {
    val result = HashMap<String, Any?>()
    result["granted"] = granted
    result["grantedPermissions"] = grantedPermissions
    result["deniedPermissions"] = deniedPermissions
    return result
  }
  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    this.activity = binding.activity
  }

  /**
   * On a configuration change, the pending request is released and the activity dropped;
   * onReattachedToActivityForConfigChanges stores the new one.
   */
  override fun onDetachedFromActivityForConfigChanges() {
    clearRequester()
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    clearRequester()
    activity = null
  }

  /**
   * Releases the stored PlatformPermission, if any, and forgets it so it is not released twice.
   */
  private fun clearRequester() {
    requester?.release()
    requester = null
  }
}
