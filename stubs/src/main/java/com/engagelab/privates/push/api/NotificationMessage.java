// Stand-in for EngageLab MTPush's NotificationMessage (not served by Maven Central): a delivered
// notification, read from the fields the SDK hands to MTCommonReceiver.
package com.engagelab.privates.push.api;

import android.os.Bundle;

public class NotificationMessage {
    private final Bundle fields;

    public NotificationMessage(Bundle fields) {
        this.fields = fields;
    }

    public String getMessageId() {
        return fields.getString("messageId");
    }

    public int getNotificationId() {
        return fields.getInt("notificationId");
    }

    public String getChannelId() {
        return fields.getString("channelId");
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getContent() {
        return fields.getString("content");
    }

    public String getLargeIcon() {
        return fields.getString("largeIcon");
    }

    public Bundle getExtras() {
        Bundle extras = fields.getBundle("extras");
        return extras == null ? new Bundle() : extras;
    }

    @Override
    public String toString() {
        return "NotificationMessage" + fields;
    }
}
