// Stand-in for the device-security SDK (APSecuritySdk, a vendor native library that is not
// served). The real SDK fingerprints the device natively; this stand-in keeps its configuration
// and app name but computes nothing, so it yields no security code.
package com.alipay.alipaysecuritysdk.face;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.Configuration;

public final class APSecuritySdk {
    private static final APSecuritySdk INSTANCE = new APSecuritySdk();

    public Configuration configuration;
    public String appName;

    public static APSecuritySdk getInstance() {
        return INSTANCE;
    }

    public APSecuritySdk configuration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void init(Context context, String appName, String appKey) {
        if (configuration == null) {
            throw new IllegalStateException("configuration first");
        }
        this.appName = appName;
    }

    /**
     * The native fingerprint is not part of the stand-in: no code.
     */
    public String getSecurityCode() {
        return null;
    }
}
