package com.netease.NetSecKit.interfacejni;

import android.app.Application;

/**
 * Stand-in for NetEase NetSecKit's SecruityInfo, whose device fingerprint is computed by the vendor's
 * native library. That library is not available, so the fingerprint is empty; the app then asks for
 * no session secret and encrypts with its static key.
 */
public class SecruityInfo {

    public SecruityInfo(Application application) {
    }

    public String getFingerPrint(boolean enabled) {
        return "";
    }
}
