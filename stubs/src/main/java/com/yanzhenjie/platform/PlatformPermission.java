// Stand-in for PlatformPermission of the in-house permission wrapper com.yanzhenjie.platform (no
// public artifact). It asks for runtime permissions through the served AndPermission, shows the
// caller's title and purpose while the system asks, and reports to a PlatformCallback; release()
// takes the notice away.
package com.yanzhenjie.platform;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlatformPermission {

    private Toast notice;

    public static PlatformPermission get() {
        return new PlatformPermission();
    }

    public PlatformPermission requestLocationPermission(Context context, String title, String content, PlatformCallback callback) {
        return requestPermissions(context, title, content, callback,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public PlatformPermission requestStoragePermission(Context context, String title, String content, PlatformCallback callback) {
        return requestPermissions(context, title, content, callback,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public PlatformPermission requestAudioPermission(Context context, String title, String content, PlatformCallback callback) {
        return requestPermissions(context, title, content, callback, Manifest.permission.RECORD_AUDIO);
    }

    public PlatformPermission requestCameraPermission(Context context, String title, String content, PlatformCallback callback) {
        return requestPermissions(context, title, content, callback, Manifest.permission.CAMERA);
    }

    public PlatformPermission requestPermissions(final Context context, String title, String content,
                                                 final PlatformCallback callback, final String... permissions) {
        if (AndPermission.hasPermissions(context, permissions)) {
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)));
            return this;
        }
        if (title != null || content != null) {
            notice = Toast.makeText(context, title == null ? content : content == null ? title : title + "\n" + content, Toast.LENGTH_LONG);
            notice.show();
        }
        AndPermission.with(context).runtime().permission(permissions)
                .rationale((c, denied, executor) -> {
                    callback.beforeRationaleExec(c, denied, executor);
                    executor.execute();
                })
                .onGranted(granted -> {
                    release();
                    callback.onGranted(granted);
                })
                .onDenied(denied -> {
                    release();
                    List<String> forGood = new ArrayList<>();
                    for (String permission : denied) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                            forGood.add(permission);
                        }
                    }
                    callback.onDenied(denied, forGood);
                })
                .start();
        return this;
    }

    public void release() {
        if (notice != null) {
            notice.cancel();
            notice = null;
        }
    }
}
