/*
 * Defines a listener for HTTP responses and errors in which every method defaults to doing
 * nothing. Each detailed method forwards to its simpler counterpart, so a subclass that overrides
 * only onResponse or onError is still reached through the detailed calls.
 */
package com.cytavel.networking.http.core;

import androidx.annotation.Nullable;

import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpEventListener {

    public void onResponse(
            Response response,
            String url,
            String method,
            String responseBody,
            long size
    ) {

    }

    /**
     * Overriding this without calling super stops onResponse from being called.
     */
    public void onResponseDetail(
            Response response,
            String url,
            String method,
            String headersMessage,
            String responseBody,
            long size
    ) {
        onResponse(response, url, method, responseBody, size);
    }


    public void onError(
            String method,
            long cost,
            Throwable throwable
    ) {

    }

    /**
     * response may be null when no response was received. Overriding this without calling super
     * stops onError from being called.
     */
    public void onRequestError(
            Request request,
            @Nullable Response response,
            String method,
            String headersMessage,
            long cost,
            Throwable e
    ) {
        onError(headersMessage, cost, e);
    }
}
