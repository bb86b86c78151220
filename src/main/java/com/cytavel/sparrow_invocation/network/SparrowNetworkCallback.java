/*
 * Completion listener a network service calls with a result, or an error code and message.
 */
package com.cytavel.sparrow_invocation.network;

public interface SparrowNetworkCallback {
    void onSuccess(Object result);

    void onFailure(Integer code, String errMsg);
}
