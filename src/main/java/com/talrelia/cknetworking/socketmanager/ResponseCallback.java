/*
 * Receives a request's outcome: a parsed result, an error code with message, or a cancellation.
 */
package com.talrelia.cknetworking.socketmanager;

public interface ResponseCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(T t);

    /**
     * 请求失败
     */
    void onError(int code, String error);

    /**
     * 请求取消
     */
    void onCancel();
}
