// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by Maven Central): the data of
// one delivered message.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public class RemoteMessage {
    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Intent toIntent() {
        return new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtras(data);
    }
}
