// Stand-in for EngageLab MTPush's PlatformTokenMessage (not served by Maven Central): the fields the SDK hands
// to MTCommonReceiver; the app only logs it.
package com.engagelab.privates.push.api;

import android.os.Bundle;

public class PlatformTokenMessage {
    private final Bundle fields;

    public PlatformTokenMessage(Bundle fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        return "PlatformTokenMessage" + fields;
    }
}
