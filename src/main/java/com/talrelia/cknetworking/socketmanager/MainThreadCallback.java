/*
 * Wraps a ResponseCallback so that each result is re-posted to the Android main looper, so network
 * threads can report outcomes that UI code handles directly. Before a success or an error reaches
 * the wrapped callback, the ResultHook of SocketManager's default NetClient is told, if one is
 * set. Cancellation skips the hook.
 */
package com.talrelia.cknetworking.socketmanager;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCallback<T> implements ResponseCallback<T> {

    final private ResponseCallback<T> callback;
    private Handler mainHandler;

    public MainThreadCallback(final ResponseCallback<T> callback) {
        // Bound to the main looper, so every post runs on the UI thread whichever thread built
        // this wrapper.
        mainHandler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }


    @Override
    public void onError(final int code, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The hook is looked up when the runnable runs, not when onError was called, so a
                // hook set or cleared in between is what counts.
                if (SocketManager.getDefaultNetClient().getResultHook() != null) {
                    SocketManager.getDefaultNetClient().getResultHook().onFailure();
                }
                callback.onError(code, error);
            }
        });
    }

    @Override
    public void onCancel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void onSuccess(final T data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SocketManager.getDefaultNetClient().getResultHook() != null) {
                    SocketManager.getDefaultNetClient().getResultHook().onSuccess();
                }
                callback.onSuccess(data);
            }
        });
    }
}
