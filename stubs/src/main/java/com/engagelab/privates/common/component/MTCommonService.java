// Stand-in for EngageLab MTPush's MTCommonService (not served by Maven Central): the service the app
// declares for the SDK's long connection. There is no connection here, so it binds nothing.
package com.engagelab.privates.common.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MTCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
