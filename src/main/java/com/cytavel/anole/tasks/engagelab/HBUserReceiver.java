/*
 * Handles callbacks from the EngageLab push SDK by overriding MTCommonReceiver. When the long
 * connection comes up, the SDK registration ID is stored through saveRegistrationId. For an
 * arrived or unshown notification, the receiver builds and posts its own system notification whose
 * tap opens PortalActivity with the intent from buildPortalIntent. It may first wait for a
 * Glide-loaded large icon, and it reports each PendingIntent and notify call to
 * PushAutoTrackHelper. Only the arrival path also sends a PushReceive analytics event, sets a
 * new-push flag in HelloCache and sends a local broadcast. A click starts PortalActivity directly,
 * and the remaining callbacks only log.
 */
package com.cytavel.anole.tasks.engagelab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.engagelab.privates.common.component.MTCommonReceiver;
import com.engagelab.privates.core.api.MTCorePrivatesApi;
import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;
import com.cytavel.anole.PortalActivity;
import com.cytavel.anole.R;
import com.cytavel.anole.analysis.AndroidAnalysisReporter;
import com.cytavel.common.utils.AnoleConstants;
import com.cytavel.common.utils.HBAnoleCacheUtils;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.json.JSONObject;

import account.AccountCache;

public class HBUserReceiver extends MTCommonReceiver {

    /**
     * Log tag shared by the SDK callbacks; saveRegistrationId logs under its own tags instead.
     */
    private static final String TAG = "UserReceiver";

    @Override
    public void onConnectStatus(Context context, boolean connect) {
        Log.i(TAG, "onConnectState:" + connect);//长连接状态回调
        // Only a connected state reads and saves the registration ID; a disconnect leaves the
        // stored values untouched.
        if (connect) {
            //获取sdk分配的registrationID
            String registrationId = MTCorePrivatesApi.getRegistrationId(context);
            Log.i(TAG, "registrationId:" + registrationId);
            saveRegistrationId(context, registrationId);
        }
    }

    @Override
    public void onNotificationStatus(Context context, boolean status) {
        Log.i(TAG, "onNotificationStatus:" + status);
    }

    @Override
    public void onNotificationArrived(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "onNotificationArrived:" + notificationMessage.toString());//通知到达回调
        // The same intent is the PendingIntent template and is passed to both tracking hooks, so
        // all three see identical extras.
        Intent intent = buildPortalIntent(context, notificationMessage);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = null;
        // The notification ID doubles as the PendingIntent request code, so each distinct ID gets
        // its own PendingIntent, while a repeated ID reuses and updates the existing one.
        try {
            // From Android 12 a PendingIntent must declare its mutability, otherwise getActivity
            // throws; all versions use FLAG_UPDATE_CURRENT so the new intent's extras replace a
            // cached one's. The two tracking hooks take the same arguments as getActivity, so any
            // flag change must be made in all three calls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PushAutoTrackHelper.hookIntentGetActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                contentIntent = PendingIntent.getActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                PushAutoTrackHelper.hookIntentGetActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                contentIntent = PendingIntent.getActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // This also discards an intent already returned by getActivity when the following hook
            // throws; the notification is then still posted, but tapping it opens nothing.
            contentIntent = null;
        }
        Notification.Builder builder = null;
        // Channels exist from Android 8 onward: the builder and the channel created here share the
        // message's channel ID, and the channel is named engageLab_notify with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, notificationMessage.getChannelId());
            notificationManager.createNotificationChannel(new NotificationChannel(notificationMessage.getChannelId(),
                    "engageLab_notify",
                    NotificationManager.IMPORTANCE_HIGH));
        } else {
            // Before Android 8 there are no channels, so the message's channel ID is not used.
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification once it is tapped; a small icon must be set for
        // posting to succeed.
        builder.setAutoCancel(true)
                .setContentTitle(notificationMessage.getTitle())
                .setContentText(notificationMessage.getContent())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.hb_saas_app_logo);


        // This copy is needed because builder is assigned in two branches and so is not
        // effectively final, which the anonymous Glide target requires of captured locals.
        Notification.Builder finalBuilder = builder;
        // With a large icon, the notification is posted from onResourceReady, after the bitmap
        // has loaded asynchronously, or without the icon from onLoadFailed. Without one, it is
        // posted at once.
        if (!TextUtils.isEmpty(notificationMessage.getLargeIcon())) {
            Glide.with(context)
                    .asBitmap()
                    .load(notificationMessage.getLargeIcon())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            finalBuilder.setLargeIcon(resource);
                            Notification notification = finalBuilder.build();
                            notificationManager.notify(notificationMessage.getNotificationId(), notification);
                            // Tracking is reported after notify, with the same ID and Notification
                            // object that were posted.
                            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Notification notification = finalBuilder.build();
                            notificationManager.notify(notificationMessage.getNotificationId(), notification);
                            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
                        }
                    });
        } else {
            Notification notification = finalBuilder.build();
            notificationManager.notify(notificationMessage.getNotificationId(), notification);
            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
        }

        // This runs right after the icon load starts, so with a large icon the event and broadcast
        // can come before the notification is posted. Any exception in these steps is swallowed
        // and does not undo the notification.
        try {
            trackPushEvent(notificationMessage, "PushReceive");
            // Marks that a new push arrived; nothing in this class resets the flag.
            HelloCache.INSTANCE.saveBoolean("HB_HAS_NEW_PUSH_MESSAGE", HelloCacheDataSpace.HelloCacheDataSpaceTwoWheels, Boolean.TRUE);
            // The broadcast carries no extras and reaches only receivers registered in this app
            // process through LocalBroadcastManager for this action.
            Intent intentRefresh = new Intent();
            intentRefresh.setAction("JG_PUSH_ARRIVE_RECEIVER");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentRefresh);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onNotificationClicked(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "onNotificationClicked:" + notificationMessage.toString());//通知点击回调
        try {
            // Built with the same helper as the tap intents of the posted notifications, so
            // PortalActivity receives the same extra keys either way.
            Intent intent = buildPortalIntent(context, notificationMessage);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // CLEAR_TOP with SINGLE_TOP makes an existing PortalActivity in the task receive the
            // intent through onNewIntent and closes the activities above it, instead of creating a
            // new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Log.i(TAG, "onNotificationClicked startActivity PortalActivity");
        } catch (Exception ex) {
            Log.e(TAG, "onNotificationClicked startActivity failed:" + ex);
        }
    }

    @Override
    public void onNotificationUnShow(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "onNotificationUnShow:" + notificationMessage.toString());//通知未展示回调
        // Builds and posts the notification as onNotificationArrived does, but sends no analytics
        // event, cache flag or broadcast.
        Intent intent = buildPortalIntent(context, notificationMessage);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PushAutoTrackHelper.hookIntentGetActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                contentIntent = PendingIntent.getActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                PushAutoTrackHelper.hookIntentGetActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                contentIntent = PendingIntent.getActivity(context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetActivity(contentIntent, context, notificationMessage.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            Log.e(TAG, "onNotificationUnShow PendingIntent error:" + e);
            // Unlike the arrival path, a PendingIntent failure here ends the method, so no
            // notification is posted.
            return;
        }
        Notification.Builder builder = null;
        // Same channel handling as in onNotificationArrived.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, notificationMessage.getChannelId());
            notificationManager.createNotificationChannel(new NotificationChannel(notificationMessage.getChannelId(),
                    "engageLab_notify",
                    NotificationManager.IMPORTANCE_HIGH));
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setAutoCancel(true)
                .setContentTitle(notificationMessage.getTitle())
                .setContentText(notificationMessage.getContent())
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.hb_saas_app_logo);
        Notification.Builder finalBuilder = builder;
        // Same flow as on arrival: post after the large icon loads or fails, or at once when there
        // is no icon.
        if (!TextUtils.isEmpty(notificationMessage.getLargeIcon())) {
            Glide.with(context)
                    .asBitmap()
                    .load(notificationMessage.getLargeIcon())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            finalBuilder.setLargeIcon(resource);
                            Notification notification = finalBuilder.build();
                            notificationManager.notify(notificationMessage.getNotificationId(), notification);
                            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Notification notification = finalBuilder.build();
                            notificationManager.notify(notificationMessage.getNotificationId(), notification);
                            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
                        }
                    });
        } else {
            Notification notification = finalBuilder.build();
            notificationManager.notify(notificationMessage.getNotificationId(), notification);
            PushAutoTrackHelper.onNotify(notificationManager, notificationMessage.getNotificationId(), notification);
        }
    }

    /**
     * Deletion, custom messages and platform tokens are only logged; none of them changes state in
     * this class.
     */
    @Override
    public void onNotificationDeleted(Context context, NotificationMessage notificationMessage) {
        Log.i(TAG, "onNotificationDeleted:" + notificationMessage.toString());//通知清除回调
    }

    @Override
    public void onCustomMessage(Context context, CustomMessage customMessage) {
        Log.i(TAG, "onCustomMessage:" + customMessage.toString());//自定义消息回调
    }

    @Override
    public void onPlatformToken(Context context, PlatformTokenMessage message) {
        Log.i(TAG, "onPlatformToken:" + message.toString());//push token 回调
    }

    /**
     * Sends an analytics event built from the account cache and the message; the message content
     * goes out as subtitle and the url extra as schema. A null value passed to JSONObject.put
     * removes that key, so missing fields are left out. Any exception, such as null user info or a
     * null extras bundle, drops the whole event silently.
     */
    private void trackPushEvent(NotificationMessage message, String event) {
        try {
            JSONObject object = new JSONObject();
            AccountCache accountCache = AccountCache.INSTANCE;
            object.put("udid", accountCache.getClientId());
            object.put("new_user_id", accountCache.getUserInfo().getUserId());
            object.put("msg_id", message.getMessageId());
            object.put("title", message.getTitle());
            object.put("subtitle", message.getContent());
            object.put("schema", message.getExtras().getString("url"));
            AndroidAnalysisReporter.track(event, object);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the ID in two places. The HBAnoleCacheUtils copy changes only when the new ID is
     * non-empty and differs from the cached one, which is read with an empty default. The private
     * preferences file hb_registrationId is written every time, even with an empty or null ID.
     * Example: cached A and new A leaves the cache untouched but still rewrites A to the
     * preferences.
     */
    private void saveRegistrationId(Context context, String rid) {
        try {
            HBAnoleCacheUtils cacheUtils = HBAnoleCacheUtils.INSTANCE;
            String rid2 = cacheUtils.getString("hb_push_registrationId", "");
            Log.d("Receiver rgstID:", rid);
            Log.d("Receiver cache rgstID:", rid2);
            if (!TextUtils.isEmpty(rid) && !rid2.equals(rid)) {
                cacheUtils.putValue("hb_push_registrationId", rid);
            }
            SharedPreferences sharedPref = context.getSharedPreferences("hb_registrationId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("registrationId", rid);
            // apply commits to memory at once and writes to disk in the background, so the
            // callback does not block on I/O.
            editor.apply();
        } catch (Exception ex) {
        }
    }

    /**
     * Targets PortalActivity with the H5 URL under key_url and a copy of the message extras, in
     * which new_user_id, msg_id, title and subtitle are overwritten by the current user and
     * message fields. putExtras merges after putExtra, so a message extra named key_url would
     * replace the H5 URL.
     */
    @NonNull
    private static Intent buildPortalIntent(Context context, NotificationMessage notificationMessage) {
        Intent intent = new Intent(context, PortalActivity.class);
        intent.putExtra("key_url", AnoleConstants.INSTANCE.getH5Url());
        // Copying the bundle keeps the message's own extras unchanged when the four keys are
        // written.
        Bundle extrasBundle = new Bundle(notificationMessage.getExtras());
        extrasBundle.putString("new_user_id", AccountCache.INSTANCE.getUserInfo().getUserId());
        extrasBundle.putString("msg_id", notificationMessage.getMessageId());
        extrasBundle.putString("title", notificationMessage.getTitle());
        extrasBundle.putString("subtitle", notificationMessage.getContent());
        intent.putExtras(extrasBundle);
        return intent;
    }
}
