// Stand-in for mPaaS mriver's MRKeepAlive (private mPaaS repository, not served): keeping the app's
// wake-up activities alive is the mPaaS host's work, which is not rebuilt; init takes the list and
// does nothing more.
package com.mpaas.mriver.integration.keepalive;

import android.app.Application;

import java.util.List;

public final class MRKeepAlive {
    private MRKeepAlive() {
    }

    public static void init(Application application, List<String> activityList) {
    }
}
