/*
 * Receives either the raw ad response or an integer code with a message.
 */
package com.cytavel.ride.web.offline.net.response;

import okhttp3.ad;

public interface IResponseHandler {
    void onSuccess(ad response);

    void onFailure(int code, String message);
}
