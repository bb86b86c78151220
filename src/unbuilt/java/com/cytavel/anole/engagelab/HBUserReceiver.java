/*
 * Extends the push SDK base class MTCommonReceiver. It turns each arriving message into a system
 * notification that opens GMapHybridActivity on an H5 URL chosen by the environment tag. When the
 * override taking connectState gets true, the value held in registrationId is saved in two stores,
 * and a token from FcmTokenFetcher is uploaded. On arrival, the message extras plus user and
 * message fields go into the launch intent, and the notification is posted either at once or after
 * an image request finishes. A tracking event, a new-message cache flag and an intent with action
 * JG_PUSH_ARRIVE_RECEIVER follow. The other overrides only log.
 */
package com.cytavel.anole.engagelab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.b_2;
import com.bumptech.glide.request.a.n;
import com.engagelab.privates.b.a.b;
import com.engagelab.privates.c.a.c;
import com.engagelab.privates.c.a.d;
import com.engagelab.privates.c.a.f;
import com.engagelab.privates.c.a.g;
import com.engagelab.privates.common.component.MTCommonReceiver;
import com.cytavel.anole.web.gmap.GMapHybridActivity;
import com.cytavel.common.utils.HBAnoleCacheUtils;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.ride.bizy.web.HBRideWebModuleKt;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Locale;

import kotlin.bd;

import org.json.JSONObject;

public class HBUserReceiver extends MTCommonReceiver {

    private static final String TAG = "UserReceiver";

    @Override
    public void b(Context context, boolean status) {
        Log.i(TAG, "onNotificationStatus:" + status);
    }

    @Override
    public void a(Context context, boolean connectState) {
        Log.i(TAG, "onConnectState:" + connectState);
        if (connectState) {
            String registrationId = b.d(context);
            Log.i(TAG, "registrationId:" + registrationId);
            saveRegistrationId(context, registrationId);
            // The token path is separate from saveRegistrationId: fetch errors go to swallowError
            // and are dropped, and a token goes to uploadPlatformToken.
            com.cytavel.anole.engagelab.fcm.token.FcmTokenFetcher.fetchToken(error -> swallowError(error), token -> uploadPlatformToken(context, token));
        }
    }

    /**
     * It returns null as bd so that it can serve as the token lambda. A null or empty token is
     * skipped, and any exception from c.a is logged and not rethrown. The country passed along is
     * the default locale's country code, for example US.
     */
    private static bd uploadPlatformToken(Context context, String token) {
        try {
            if (!TextUtils.isEmpty(token)) {
                c.a(context, (byte) 8, token, Locale.getDefault().getCountry());
            }
        } catch (Exception e) {
            Log.e(TAG, "uploadPlatformToken:" + e);
        }
        return null;
    }

    /**
     * Chooses the H5 entry page from the global env tag: uat and fat each get their own path, and
     * every other tag gets the default one. equals is called on the tag itself, so the tag must be
     * non-null.
     */
    private String getH5Url() {
        String h5Url;
        if (HBRideWebModuleKt.getGlobalEnvTag().equals("uat")) {
            h5Url = "https://m.app.example/AppGlobalH5/uat/latest/index.html#/";
        } else if (HBRideWebModuleKt.getGlobalEnvTag().equals("fat")) {
            h5Url = "https://m.app.example/AppGlobalH5/fat/latest/index.html#/";
        } else {
            h5Url = "https://m.app.example/AppGlobalH5/latest/index.html#/";
        }
        return h5Url;
    }

    /**
     * The id is written to HBAnoleCacheUtils only when it is non-empty and differs from the cached
     * copy. It is always written to the hb_registrationId preferences file, even when empty. Any
     * exception is swallowed, so the calling callback carries on.
     */
    private void saveRegistrationId(Context context, String registrationId) {
        try {
            String rid = HBAnoleCacheUtils.INSTANCE.getString("hb_push_registrationId", "");
            Log.d("Receiver rgstID:", registrationId);
            Log.d("Receiver cache rgstID:", rid);

            // The cached value defaults to the empty string, so the first non-empty id always
            // differs and gets stored.
            if (!TextUtils.isEmpty(registrationId) && !rid.equals(registrationId)) {
                HBAnoleCacheUtils.INSTANCE.putValue("hb_push_registrationId", registrationId);
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("hb_registrationId", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("registrationId", registrationId);
            editor.apply();
        } catch (Exception e) {

        }
    }

    @Override
    public void a(Context context, f message) {
        Log.i(TAG, "onNotificationArrived:" + message.toString());
        String url = getH5Url();
        Intent intent = new Intent(context, GMapHybridActivity.class);
        intent.putExtra("key_url", url);
        // Extras from message.j() are extended with the user id, msg_id, title and subtitle, and
        // these added keys replace any extras with the same name before the bundle is attached to
        // the intent.
        Bundle bundle = message.j();
        bundle.putString("new_user_id", com.cytavel.account.user.AccountManager.getInstance().getNewUserId());
        bundle.putString("msg_id", message.a());
        bundle.putString("title", message.h());
        bundle.putString("subtitle", message.i());

        intent.putExtras(bundle);
        PendingIntent pendingIntent;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // From API level S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // used there; older levels use FLAG_UPDATE_CURRENT. The PushAutoTrackHelper calls
            // surround getActivity so the helper sees both the intent and the resulting
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int flags = PendingIntent.FLAG_IMMUTABLE;
                int requestCode = message.e();
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, flags);
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, flags);
            } else {
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                int requestCode = message.e();
                PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, flags);
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
                PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, flags);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // If creation fails, the notification is still posted, with a null content intent.
            pendingIntent = null;
        }

        Notification.Builder builder;
        // From API level O a notification needs a channel. Its id is message.t(), and creating a
        // channel whose id already exists does not add a second one, so this can run on every
        // arrival.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, message.t());
            NotificationChannel notificationChannel = new NotificationChannel(message.t(), "engageLab_notify", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setAutoCancel(true).setContentTitle(message.h()).setContentText(message.i()).setContentIntent(pendingIntent)
                .setSmallIcon(com.cytavel.anole.R.mipmap.hello_bike_ic_launcher);
        // With an image value, the notification is posted inside the request callbacks, and a
        // failed load still posts it without a large icon. The tracking and broadcast steps below
        // do not wait for it.
        if (!TextUtils.isEmpty(message.g())) {
            // 有大图时先加载图片，加载完成后再展示通知
            Notification.Builder largeIconBuilder = builder;
            b_2.c(context).h().b(message.g()).a(new n() {

                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.b.f transition) {
                    showWithIcon((Bitmap) resource, transition);
                }

                @Override
                public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                    showWithIcon(null, null);
                }

                // Used by both the success and the failure callback: it sets the bitmap (null
                // leaves no large icon), builds the notification, posts it under id message.e()
                // and reports the post to PushAutoTrackHelper.
                public void showWithIcon(Bitmap bitmap, com.bumptech.glide.request.b.f<? super Bitmap> transition) {
                    largeIconBuilder.setLargeIcon(bitmap);
                    int id = message.e();
                    Notification notification = largeIconBuilder.build();
                    manager.notify(id, notification);
                    PushAutoTrackHelper.onNotify(manager, id, notification);
                }
            });
        } else {
            // The same posting as showWithIcon, done at once because there is no image value.
            int id = message.e();
            Notification builder1 = builder.build();
            manager.notify(id, builder1);
            PushAutoTrackHelper.onNotify(manager, id, builder1);
        }
        // Runs straight after posting or after starting the image request. A failure in the cache
        // flag or the broadcast is ignored, so it cannot undo the notification.
        try {

            trackPushEvent(message, "PushReceive");
            com.cytavel.component.cache.core.HelloCacheManager.putValue("HB_HAS_NEW_PUSH_MESSAGE", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, true);
            Intent broadCastIntent = new Intent();
            broadCastIntent.setAction("JG_PUSH_ARRIVE_RECEIVER");
            // Sends the JG_PUSH_ARRIVE_RECEIVER action through androidx.e.a.a.a(context) after the
            // HB_HAS_NEW_PUSH_MESSAGE flag has been set to true.
            androidx.e.a.a.a(context).a(broadCastIntent);
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds the event properties from the user ids and message fields, with schema taken from the
     * url entry of message.j(). A missing url leaves schema out, because JSONObject.put with a
     * null value removes the key. Any exception drops the whole event without logging.
     */
    private void trackPushEvent(f message, String event) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", com.cytavel.account.user.AccountManager.getUdid());
            jsonObject.put("new_user_id", com.cytavel.account.user.AccountManager.getInstance().getNewUserId());
            jsonObject.put("msg_id", message.a());
            jsonObject.put("title", message.h());
            jsonObject.put("subtitle", message.i());
            jsonObject.put("schema", message.j().getString("url"));
            SensorsDataAPI.sharedInstance().track(event, jsonObject);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void b(Context context, f message) {
        Log.i(TAG, "onNotificationClicked:" + message.toString());
    }

    @Override
    public void c(Context context, f message) {
        Log.i(TAG, "onNotificationDeleted:" + message.toString());
    }

    @Override
    public void a(Context context, com.engagelab.privates.c.a.b customMessage) {
        Log.i(TAG, "onCustomMessage:" + customMessage.toString());
    }

    @Override
    public void a(Context context, g token) {
        Log.i(TAG, "onPlatformToken:" + token.toString());
    }

    @Override
    public void a(Context context, d mobileNumber) {
        Log.i(TAG, "onMobileNumber:" + mobileNumber.toString());
    }

    @Override
    public void a(Context context, com.engagelab.privates.b.a.f wakeMessage) {
        Log.i(TAG, "onWake:" + wakeMessage.toString());

    }

    /**
     * Ignores the fetch error and returns null only because the callback has to return bd.
     */
    private static bd swallowError(Exception e) {
        return null;
    }

}
