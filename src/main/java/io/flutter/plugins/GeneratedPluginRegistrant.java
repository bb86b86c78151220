package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plugins, which the engine adds when it starts (the Flutter tool writes this
 * file from the app's plugin list): one line a plugin.
 */
@Keep
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.cytavel.sparrow.SparrowPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin sparrow, com.cytavel.sparrow.SparrowPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.cytavel.oho.flutter.hb_platform_permission_plugin.FlutterPermissionPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin hb_platform_permission_plugin, com.cytavel.oho.flutter.hb_platform_permission_plugin.FlutterPermissionPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.cytavel.rm.flutter.three.sign.account.hb_three_sign_account_plugin.HbThreeSignAccountPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin hb_three_sign_account_plugin, com.cytavel.rm.flutter.three.sign.account.hb_three_sign_account_plugin.HbThreeSignAccountPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new com.cytavel.android.hb_localized.LocalizationPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin hb_localized, com.cytavel.android.hb_localized.LocalizationPlugin", e);
        }
    }
}
