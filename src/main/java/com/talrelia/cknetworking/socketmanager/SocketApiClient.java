package com.talrelia.cknetworking.socketmanager;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.api.BaseApiResponse;

import app.crypto.Cipher;

/**
 * Implemented by NetClient, where every callback is delivered on the main thread. sendTcp,
 * sendTcpWithTimeout and sendTcpWithFlag call sendTcpFull with 0 for the omitted timeout or flag.
 */
public interface SocketApiClient {

    /***
     * Http请求
     * @param action 请求地址
     * @param request Http请求
     * @param callback 响应（主线程）
     * @param <T> 响应类型
     */
    <T extends BaseApiResponse> void sendHttp(String action, BaseApiRequest<T> request, final ResponseCallback<T> callback);

    <T extends BaseApiResponse> void sendTcp(BaseApiRequest<T> request, final ResponseCallback<T> callback);

    <T extends BaseApiResponse> void sendTcpWithTimeout(BaseApiRequest<T> request, final ResponseCallback<T> callback, long timeout);

    <T extends BaseApiResponse> void sendTcpWithFlag(BaseApiRequest<T> request, final ResponseCallback<T> callback, int flag);

    /**
     * Http请求
     *
     * @param url      请求地址
     * @param request  Http请求
     * @param callback 响应（主线程）
     * @param <T>      响应类型
     */
    <T extends BaseApiResponse> void sendHttpByUrl(String url, BaseApiRequest<T> request, final ResponseCallback<T> callback);

    <T extends BaseApiResponse> void sendTcpFull(BaseApiRequest<T> request, final ResponseCallback<T> callback, long timeout, int flag);

    /**
     * 配置 TCP 包的加密器
     */
    void setEncryptor(Cipher encryptor);

}
