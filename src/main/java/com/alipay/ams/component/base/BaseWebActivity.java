package com.alipay.ams.component.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import app.h5.event.EventHandler;
import app.h5.event.EventManager;
import pageflow.WebParams;
import web.WebActivityCallback;

/**
 * Base of the checkout's page activities. It reads the page's web params and instance id from the
 * intent, and tells the instance's event manager about its lifecycle (EVENT_ON_ONRESUME,
 * EVENT_ON_ONPAUSE, EVENT_ON_NEW_INTENT, EVENT_ON_ONDESTORY, with the page's container info).
 * The instance closes the page with EVENT_CLOSE_WEB_VIEW.
 */
public abstract class BaseWebActivity extends Activity {
    /** The instance id of the page. */
    public String context;
    public WebParams webConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        EventManager.getInstance(context).register("EVENT_CLOSE_WEB_VIEW", new EventHandler() {
            @Override
            public boolean handle(String target, String event, JSONObject data) {
                if (!isFinishing()) {
                    finish();
                }
                return true;
            }
        });
    }

    private void readIntent(Intent intent) {
        webConfig = WebParams.fromBundle(intent.getExtras());
        String instanceId = intent.getStringExtra("instanceId");
        context = instanceId != null ? instanceId : "singleton";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchLifecycle("EVENT_ON_NEW_INTENT");
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchLifecycle("EVENT_ON_ONRESUME");
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchLifecycle("EVENT_ON_ONPAUSE");
    }

    @Override
    public void onDestroy() {
        dispatchLifecycle("EVENT_ON_ONDESTORY");
        super.onDestroy();
    }

    public final void dispatchLifecycle(String event) {
        JSONObject info = this instanceof WebActivityCallback
                ? ((WebActivityCallback) this).getContainerInfo(event) : new JSONObject();
        EventManager.getInstance(context).dispatch(event, info);
    }
}
