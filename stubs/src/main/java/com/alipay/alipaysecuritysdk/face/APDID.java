// Stand-in for the device-security SDK's device token (APDID, vendor native library, not served).
// The token comes from the vendor's device service; the stand-in has none, so every request ends
// with a failed result.
package com.alipay.alipaysecuritysdk.face;

import com.alipay.alipaysecuritysdk.common.model.InitResultListener;

import java.util.Map;

public final class APDID {

    public static void initToken(String appName, Map<String, String> params, InitResultListener listener) {
        listener.onResult(Boolean.FALSE, null, "device token service not available");
    }
}
