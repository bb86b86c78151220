/*
 * Turns a list of denied permission names into a text with one line per permission group, then
 * shows it in a PermissionDialogConfig dialog whose title and buttons come from resources. Both
 * buttons end with the given Setting.Action running, either after the user returns from the app's
 * permission settings or straight away. Each click is also reported to the SensorsData auto-track
 * helper.
 */
package com.cytavel.permissionlib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.cytavel.permissionlib.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.Setting;

import java.util.List;

public class PermissionRationaleHelper {

    /**
     * Shows a non-cancellable dialog. The positive button dismisses it and then opens the app's
     * permission settings and runs callback once the user is back; the negative button dismisses it
     * and runs callback at once.
     */
    public static void showRationaleDialog(Context context, List<String> denyPermissionList, Setting.Action callback) {

        // Theme and request code stay at the builder defaults, giving the default theme and
        // request code 16061. If no group matches, the message is "" rather than null.
        PermissionDialogConfig config = new PermissionDialogConfig.PermissionDialogConfigBuilder(context)
                .setMessage(buildRationaleMessage(context, denyPermissionList))
                .setTitle(context.getResources().getString(R.string.permission_notice_title))
                .setPositiveButton(context.getResources().getString(R.string.permission_notice_allow))
                .setNegativeButton(context.getResources().getString(R.string.permission_notice_cancel))
                .build();

        config.showDialog(new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses first, then starts the settings screen. The callback is not run here
                // but through onComeback once the user returns.
                dialog.dismiss();
                new Setting(context)
                        .onComeback(callback)
                        .start();
                // Reports the click with the dialog and the button index after the button's own
                // work is done.
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }, new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining skips the settings screen and runs the same callback at once, so
                // callback runs on both paths.
                callback.onAction();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Appends one resource string plus "\n" for each matched group, in the order storage, camera,
     * location, calendar; a group appears at most once however many of its permissions are listed.
     * Example: [CAMERA, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION] gives the camera text, "\n",
     * the location text, "\n". No match gives "", and any trailing newline is kept.
     */
    public static String buildRationaleMessage(Context context, List<String> denyPermissionList) {
        StringBuilder message = new StringBuilder();

        // From API 33, storage is recognised only by the READ_MEDIA permissions; below that, only
        // by READ_EXTERNAL_STORAGE or WRITE_EXTERNAL_STORAGE. A list built for the other API level
        // therefore adds no storage line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (denyPermissionList.contains("android.permission.READ_MEDIA_IMAGES") ||
                    denyPermissionList.contains("android.permission.READ_MEDIA_AUDIO") ||
                    denyPermissionList.contains("android.permission.READ_MEDIA_VIDEO")) {
                message.append(context.getResources().getString(R.string.permission_notice_storage));
                message.append("\n");
            }

        } else {
            if (denyPermissionList.contains("android.permission.READ_EXTERNAL_STORAGE") ||
                    denyPermissionList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                message.append(context.getResources().getString(R.string.permission_notice_storage));
                message.append("\n");
            }
        }

        if (denyPermissionList.contains("android.permission.CAMERA")) {
            message.append(context.getResources().getString(R.string.permission_notice_camera));
            message.append("\n");
        }

        if (denyPermissionList.contains("android.permission.ACCESS_FINE_LOCATION") || denyPermissionList.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            message.append(context.getResources().getString(R.string.permission_notice_location));
            message.append("\n");
        }

        if (denyPermissionList.contains("android.permission.READ_CALENDAR") || denyPermissionList.contains("android.permission.WRITE_CALENDAR")) {
            message.append(context.getResources().getString(R.string.permission_notice_calendar));
            message.append("\n");
        }


        return message.toString();
    }
}
