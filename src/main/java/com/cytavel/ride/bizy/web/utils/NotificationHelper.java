/*
 * Shows one app-update download notification under a fixed id, moving from an empty ongoing notice
 * to a percentage bar and finally to a tap-to-install notice for the downloaded APK.
 * initNotification comes first: it resets state, creates the channel on Android O and later, and
 * stores the builder and icon that updateProgress and showDownloadCompleteNotification reuse. All
 * three post through the same manager and id, so each post replaces the previous notice. Each post
 * is also reported to the analytics push helper.
 */
package com.cytavel.ride.bizy.web.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class NotificationHelper {

    private final static int DOWNLOAD_NOTIFY_ID = 2011;
    private final static String CHANNEL_ID = "app_version_update_channel_id";
    private final static CharSequence CHANNEL_NAME = "app_version_update_channel_name";
    /**
     * Last rate posted; updateProgress skips a repeated rate, and because clearNotification resets
     * this to 0, a first update of 0 posts nothing.
     */
    private int mOldRate = 0;
    private NotificationManager mNotificationManager;
    private Context mContext;
    private NotificationCompat.Builder mBuilder;
    /**
     * Kept so showDownloadCompleteNotification can rebuild a builder after clearNotification has
     * dropped it.
     */
    private int iconRsId = 0;

    public NotificationHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    /**
     * Falls back to an empty title when the package info cannot be read.
     */
    private String getAppName(Context context) {
        String labelName = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            labelName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }
        return labelName;
    }

    /**
     * Every builder starts with the app label as title and empty text, marked ongoing; callers
     * later overwrite the flags to make the posted notice dismissable.
     */
    private NotificationCompat.Builder getNotificationBuilder(int iconRsId) {
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(getAppName(mContext))
                .setContentText("")
                .setSmallIcon(iconRsId)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after NameNotFoundException.
        return null;
    }

    /**
     * After this, updateProgress posts nothing until initNotification supplies a new builder.
     */
    public void clearNotification() {
        mOldRate = 0;
        mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        mBuilder = null;
    }

    public void initNotification(int iconRsId) {
        this.iconRsId = iconRsId;
        clearNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with vibration and lights disabled.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(false);
            mChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        mBuilder = getNotificationBuilder(iconRsId);
        Notification n = mBuilder.build();
        mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, n);
        PushAutoTrackHelper.onNotify(mNotificationManager, DOWNLOAD_NOTIFY_ID, n);
    }

    public void showDownloadCompleteNotification(Context context, File apkFile) {
        // Lets the completion notice be shown even if the builder was cleared or never
        // initialised.
        if (mBuilder == null) {
            mBuilder = getNotificationBuilder(iconRsId);
        }
        // Removes the progress notice before the install notice is posted under the same id.
        mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read-URI grant on the intent lets the installer open the file behind this Uri.
        Uri data = AndPermission.getFileUri(context, apkFile);//通过Uri给第三方应用授权
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // setProgress(0, 0, false) removes the bar, and defaults of -1 (DEFAULT_ALL) enable sound,
        // vibration and lights for this final notice.
        mBuilder.setContentIntent(pendingIntent)
                .setContentTitle(getAppName(context.getApplicationContext()))
                .setContentText("done")
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setDefaults(-1);
        Notification n = mBuilder.build();
        // Assigning rather than OR-ing replaces the ongoing flag set by the builder, so the user
        // can swipe the notice away.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, n);
        PushAutoTrackHelper.onNotify(mNotificationManager, DOWNLOAD_NOTIFY_ID, n);
    }

    public void updateProgress(int rate) {
        // For example, calling with 42 twice posts once; the second call finds mOldRate already
        // 42.
        if (mOldRate != rate) {
            if (mBuilder != null) {
                mBuilder.setContentTitle(getAppName(mContext))
                        .setContentText(rate + "%")
                        .setProgress(100, rate, false)
                        .setWhen(System.currentTimeMillis());
                Notification n = mBuilder.build();
                // ONLY_ALERT_ONCE keeps each percentage refresh from alerting again, and the
                // assignment drops the ongoing flag as well.
                n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, n);
                PushAutoTrackHelper.onNotify(mNotificationManager, DOWNLOAD_NOTIFY_ID, n);
            }
            // Recorded even when no builder exists, so that rate is skipped on the next call.
            mOldRate = rate;
        }
    }
}
