/*
 * Each of the three replies follows the same pattern. It returns silently when no Result was
 * given, calls straight through when already on the main looper, and otherwise posts the call to a
 * Handler on the main looper.
 */
package com.cytavel.sparrow;

import android.os.Handler;
import android.os.Looper;

import sparrow.MethodResult;

import io.flutter.plugin.common.MethodChannel;

/**
 * Adapts a Flutter MethodChannel.Result to MethodResult, moving each reply onto the main thread,
 * where Flutter expects it.
 */
public class SparrowPluginCallback implements MethodResult {

    /**
     * May be null, in which case every reply is dropped.
     */
    private MethodChannel.Result result;

    SparrowPluginCallback(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(final Object object) {
        if (result == null) {
            return;
        }
        // Comparing loopers tells whether this is the main thread; from any other thread the reply
        // runs later, after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.success(object);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.success(object);
                }
            });
        }
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        if (result == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.error(errorCode, errorMessage, errorDetails);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.error(errorCode, errorMessage, errorDetails);
                }
            });
        }
    }

    @Override
    public void notImplemented() {
        if (result == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.notImplemented();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    result.notImplemented();
                }
            });
        }
    }
}
