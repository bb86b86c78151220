// Stand-in for PlatformCallback of the in-house permission wrapper com.yanzhenjie.platform (no
// public artifact): the outcome of a PlatformPermission request.
package com.yanzhenjie.platform;

import android.content.Context;

import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public abstract class PlatformCallback {

    public void onGranted(List<String> permissions) {
    }

    /** The permissions denied, and those of them denied for good ("don't ask again"). */
    public void onDenied(List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
    }

    /** Called before the system asks again for permissions denied once; the request goes on after it. */
    public void beforeRationaleExec(Context context, List<String> permissions, RequestExecutor executor) {
    }
}
