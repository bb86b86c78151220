// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by Maven Central).
// The app declares its subclass in the manifest for the action MESSAGING_EVENT; the stand-in hands
// an intent with that action to onMessageReceived, its extras being the message's data, as the SDK
// does for a data message. A test delivers a message by starting the service with such an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle data = intent.getExtras();
            onMessageReceived(new RemoteMessage(data == null ? new Bundle() : data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }
}
