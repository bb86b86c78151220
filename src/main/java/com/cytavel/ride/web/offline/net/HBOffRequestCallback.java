/*
 * Returns a typed result on success or a message on failure.
 */
package com.cytavel.ride.web.offline.net;

public interface HBOffRequestCallback<T> {
    void onSuccess(T result);

    void onFail(String message);
}
