// Stand-in for HMS Scan Kit's OnErrorCallback (not served by Maven Central): a scanner error code
// (1: no camera permission).
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {
    void onError(int errorCode);
}
