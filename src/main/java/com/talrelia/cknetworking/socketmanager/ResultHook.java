/*
 * Told only whether a request succeeded or failed, with no data.
 */
package com.talrelia.cknetworking.socketmanager;

public interface ResultHook {
    void onSuccess();

    void onFailure();
}
