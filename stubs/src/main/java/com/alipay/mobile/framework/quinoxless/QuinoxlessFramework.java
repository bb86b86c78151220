// Stand-in for mPaaS's QuinoxlessFramework (private mPaaS repository, not served): the mPaaS runtime
// is a host the app only starts. init needs the Application that setup hands it.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

public final class QuinoxlessFramework {
    private static Application application;

    private QuinoxlessFramework() {
    }

    public static void setup(Application app) {
        application = app;
    }

    public static void init() {
        if (application == null) {
            throw new IllegalStateException("QuinoxlessFramework.setup(application) must run before init()");
        }
    }
}
