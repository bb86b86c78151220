/*
 * Declares cross-bundle calls: a typed invocation guided by a hints bundle, and a message send
 * whose answer arrives through a result callback.
 */
package ipc;

import android.os.Bundle;

/**
 * 提供跨Bundle通信功能
 */
public interface Transport {

    <T> T invokeReturning(Class<T> type, Bundle hints);

    Bundle sendMessage(String type, Bundle data, ResultCallback callback);

    interface ResultCallback {
        void onResult(Bundle bundle);
    }
}
