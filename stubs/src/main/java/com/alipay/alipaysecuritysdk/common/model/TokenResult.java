// Stand-in for the device-security SDK's token result (vendor native library, not served).
package com.alipay.alipaysecuritysdk.common.model;

public class TokenResult {
    public String apdidToken;
}
