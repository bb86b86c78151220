// Stand-in for the device-security SDK's token callback (vendor native library, not served).
package com.alipay.alipaysecuritysdk.common.model;

public interface InitResultListener {
    void onResult(Boolean success, TokenResult result, String message);
}
