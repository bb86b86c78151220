// Stand-in for EngageLab MTPush's CustomMessage (not served by Maven Central): the fields the SDK hands
// to MTCommonReceiver; the app only logs it.
package com.engagelab.privates.push.api;

import android.os.Bundle;

public class CustomMessage {
    private final Bundle fields;

    public CustomMessage(Bundle fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "CustomMessage" + fields;
    }
}
