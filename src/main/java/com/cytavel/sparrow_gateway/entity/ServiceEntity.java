/*
 * Bundles what one service call needs: its parameters, the ActionCallback that receives the
 * result, and an application Context and Activity. NetworkService reads only the callback, so the
 * callback must be set before a request finishes.
 */
package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;
import android.content.Context;

import sparrow.ActionCallback;

import java.util.Map;

/**
 * 包裹
 */
public class ServiceEntity {

    //方法调用参数
    Map params;

    //回调结果处理
    ActionCallback callback;

    Context applicationContext;

    Activity activity;

    /**
     * Leaves every field null; the setters fill them in afterwards.
     */
    public ServiceEntity() {

    }

    /**
     * Stores the given references as they are, and the getters hand back those same references.
     */
    public ServiceEntity(Map<String, Object> params, ActionCallback callback, Context applicationContext, Activity activity) {
        this.params = params;
        this.callback = callback;
        this.applicationContext = applicationContext;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public Map getParams() {
        return params;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
