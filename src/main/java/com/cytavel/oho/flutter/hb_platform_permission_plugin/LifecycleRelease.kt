/*
 * Releases a PlatformPermission when the observed lifecycle reaches ON_DESTROY.
 */
package com.cytavel.oho.flutter.hb_platform_permission_plugin

import androidx.annotation.Keep
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yanzhenjie.platform.PlatformPermission
import java.lang.ref.WeakReference

@Keep
class LifecycleRelease(permission: PlatformPermission) : LifecycleObserver {

  /**
   * Held weakly, so the observer does not keep the permission object alive.
   */
  private val ref = WeakReference(permission)

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  @Keep
  fun onDestroy() {
    try {
      // Any exception from release is swallowed so the destroy event goes on.
      ref.get()?.release()
    } catch (e: Exception) { }
  }

}
