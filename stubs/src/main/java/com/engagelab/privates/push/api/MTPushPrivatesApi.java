// Stand-in for EngageLab MTPush's push API (com.engagelab.privates.push.api, not served by Maven
// Central). init makes up this install's registration id (once) and, as the SDK does once its
// connection is up, tells the app's MTCommonReceiver that it is connected. The reports of clicks,
// openings and deletions go to no server: they are logged only.
package com.engagelab.privates.push.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.engagelab.privates.common.component.MTCommonReceiver;
import com.engagelab.privates.core.api.MTCorePrivatesApi;

public class MTPushPrivatesApi {
    private static final String TAG = "MTPushStandIn";

    public static void init(Context context) {
        MTCorePrivatesApi.makeRegistrationId(context);
        MTCommonReceiver.send(context, new Intent()
                .putExtra(MTCommonReceiver.EXTRA_CALLBACK, MTCommonReceiver.CONNECT_STATUS)
                .putExtra(MTCommonReceiver.EXTRA_STATE, true));
    }

    public static void reportNotificationClicked(Context context, String messageId, int platform, String platformMessageId) {
        Log.i(TAG, "clicked " + messageId + " platform " + platform);
    }

    public static void reportNotificationOpened(Context context, String messageId, int platform, String platformMessageId) {
        Log.i(TAG, "opened " + messageId + " platform " + platform);
    }

    public static void reportNotificationDeleted(Context context, String messageId, int platform, String platformMessageId) {
        Log.i(TAG, "deleted " + messageId + " platform " + platform);
    }
}
