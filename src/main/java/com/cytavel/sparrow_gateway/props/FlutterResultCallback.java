/*
 * Adapts ActionCallback to a MethodResult and sends at most one reply. The first of onSuccess,
 * onSuccessWithoutData or notImplemented to run answers, and every later call is ignored.
 */
package com.cytavel.sparrow_gateway.props;

import android.util.Log;

import sparrow.ActionCallback;
import sparrow.MethodResult;

import java.util.HashMap;
import java.util.Map;

public class FlutterResultCallback implements ActionCallback {

    /**
     * Set once a reply has been sent; it guards against answering the same MethodResult twice.
     */
    boolean completed = false;

    private MethodResult result;

    @Override
    public void onSuccess(Object data) {

        Log.d("SPARROW", "onSuccess: " + data);

        // With a null result (no-arg constructor), every call does nothing and completed stays
        // false.
        if (!completed && result != null) {
            completed = true;
            Map map = new HashMap();

            // The outer code is always 0. A map from NetworkService, even one carrying code 404,
            // is nested unchanged under "data".
            map.put("code", 0);
            map.put("msg", "success");
            // A null data omits the key, so onSuccessWithoutData replies with just code 0 and msg
            // "success".
            if (data != null) {
                map.put("data", data);
            }
            result.success(map);
        }
    }

    @Override
    public void onSuccessWithoutData() {
        this.onSuccess(null);
    }

    @Override
    public void notImplemented() {
        if(!completed && result != null) {
            completed = true;
            result.notImplemented();
        }
    }

    public FlutterResultCallback() {

    }

    public FlutterResultCallback(MethodResult result) {
        this.result = result;
    }
}
