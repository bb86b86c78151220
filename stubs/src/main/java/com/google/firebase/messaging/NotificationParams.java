// Stand-in for Firebase Cloud Messaging's NotificationParams (not served by Maven Central): the
// display fields of a notification message, read by key.
package com.google.firebase.messaging;

import android.os.Bundle;

public class NotificationParams {
    private final Bundle data;

    public NotificationParams(Bundle data) {
        this.data = data;
    }

    public String getString(String key) {
        return data.getString(key);
    }
}
