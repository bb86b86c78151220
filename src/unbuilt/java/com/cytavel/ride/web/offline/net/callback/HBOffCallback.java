/*
 * Adapts f callbacks to an IResponseHandler, posting failures to the main-thread handler and
 * passing responses whose d() is true to onSuccess on the calling thread.
 */
package com.cytavel.ride.web.offline.net.callback;

import com.cytavel.ride.web.offline.net.OkHttpClientManager;
import com.cytavel.ride.web.offline.net.response.IResponseHandler;

import java.io.IOException;

import okhttp3.ad;
import okhttp3.e;
import okhttp3.f;

public class HBOffCallback implements f {
    private IResponseHandler mMapResponseHandler;

    public HBOffCallback( IResponseHandler mapResponseHandler) {
        this.mMapResponseHandler = mapResponseHandler;
    }

    public void onFailure(e call, IOException e) {
        // Every failure reports code 1 with the exception text.
        OkHttpClientManager.mHandler.post(() -> mMapResponseHandler.onFailure(1, e.toString()));
    }

    public void onResponse(e call, final ad response) {
        if (response.d()) {
            // The response is not closed here, so the handler is left responsible for it.
            mMapResponseHandler.onSuccess(response);
        } else {
            OkHttpClientManager.mHandler.post(new Runnable() {
                public void run() {
                    mMapResponseHandler.onFailure(response.c(), "fail status=" + response.c());
                }
            });
            // Closes immediately, before the posted runnable runs; that runnable reads only c().
            response.close();
        }
    }
}
