// Stand-in for EngageLab MTPush's MTCommonReceiver (not served by Maven Central). The SDK reaches
// the app through this receiver, declared in the app's manifest for ACTION: send() finds the app's
// receivers for ACTION through the package manager and hands each the intent on the main thread, as
// the system does for a manifest receiver. The intent names the callback in EXTRA_CALLBACK (the
// message's fields in EXTRA_MESSAGE, a state in EXTRA_STATE). MTPushPrivatesApi.init sends the
// connect state this way; a test delivers messages the same way.
package com.engagelab.privates.common.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.engagelab.privates.push.api.CustomMessage;
import com.engagelab.privates.push.api.NotificationMessage;
import com.engagelab.privates.push.api.PlatformTokenMessage;

public class MTCommonReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.engagelab.privates.standin.CALLBACK";
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_STATE = "state";

    public static final String CONNECT_STATUS = "connect_status";
    public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String NOTIFICATION_CLICKED = "notification_clicked";
    public static final String NOTIFICATION_UNSHOW = "notification_unshow";
    public static final String NOTIFICATION_DELETED = "notification_deleted";
    public static final String CUSTOM_MESSAGE = "custom_message";
    public static final String PLATFORM_TOKEN = "platform_token";

    public static void send(final Context context, Intent callback) {
        final Intent intent = new Intent(callback).setAction(ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            final String receiverClass = info.activityInfo.name;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receiverClass).newInstance();
                        receiver.onReceive(context, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("push receiver " + receiverClass, e);
                    }
                }
            });
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String callback = intent.getStringExtra(EXTRA_CALLBACK);
        Bundle message = intent.getBundleExtra(EXTRA_MESSAGE);
        if (message == null) {
            message = new Bundle();
        }
        boolean state = intent.getBooleanExtra(EXTRA_STATE, false);
        if (CONNECT_STATUS.equals(callback)) {
            onConnectStatus(context, state);
        } else if (NOTIFICATION_STATUS.equals(callback)) {
            onNotificationStatus(context, state);
        } else if (NOTIFICATION_ARRIVED.equals(callback)) {
            onNotificationArrived(context, new NotificationMessage(message));
        } else if (NOTIFICATION_CLICKED.equals(callback)) {
            onNotificationClicked(context, new NotificationMessage(message));
        } else if (NOTIFICATION_UNSHOW.equals(callback)) {
            onNotificationUnShow(context, new NotificationMessage(message));
        } else if (NOTIFICATION_DELETED.equals(callback)) {
            onNotificationDeleted(context, new NotificationMessage(message));
        } else if (CUSTOM_MESSAGE.equals(callback)) {
            onCustomMessage(context, new CustomMessage(message));
        } else if (PLATFORM_TOKEN.equals(callback)) {
            onPlatformToken(context, new PlatformTokenMessage(message));
        }
    }

    public void onConnectStatus(Context context, boolean connect) {
    }

    public void onNotificationStatus(Context context, boolean status) {
    }

    public void onNotificationArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotificationClicked(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotificationUnShow(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotificationDeleted(Context context, NotificationMessage notificationMessage) {
    }

    public void onCustomMessage(Context context, CustomMessage customMessage) {
    }

    public void onPlatformToken(Context context, PlatformTokenMessage platformTokenMessage) {
    }
}
