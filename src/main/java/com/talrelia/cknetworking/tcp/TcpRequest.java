/*
 * Contract for a cancellable TCP request that reports success, failure or cancellation to a
 * callback.
 */
package com.talrelia.cknetworking.tcp;

/**
 * TCP请求任务接口
 */
public interface TcpRequest {
    interface Callback2 {
        void onSuccess(boolean success, String msg);

        void onFailure(int errorCode, String msg);

        void onCancel();
    }

    void execute(Callback2 callback);

    void cancel();
}
