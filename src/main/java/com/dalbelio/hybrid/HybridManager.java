/*
 * Process-wide singleton that wires a WebView to native handling. init wraps the page owner in a
 * host that matches its type, creates a HybridControl for it and registers that control as the
 * WebView's JavaScript interface under the given name. Activity results go to the current control,
 * and clear destroys it so that later results are ignored.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridHost;

/**
 * H5和Native交互的上下文对象
 *
 */
public class HybridManager {
    private HybridControl hybridControl;

    public static HybridManager getInstance() {
        // Holder-class idiom: the instance is built once, on first call, through JVM class
        // initialization.
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {
        private static final HybridManager INSTANCE = new HybridManager();
    }

    public HybridControl getHybridControl() {
        return hybridControl;
    }

    public void init(Activity activity, Object hybridObj, WebView webView, String clsName) {
        HybridHost host;
        // An Activity is checked first, then a Fragment; any other object gets the default host.
        if (hybridObj instanceof Activity) {
            host = new HybridActivityHost((Activity) hybridObj);
        } else if (hybridObj instanceof Fragment) {
            host = new HybridFragmentHost((Fragment) hybridObj);
        } else {
            host = new HybridDefaultHost(hybridObj);
        }
        hybridControl = new HybridControl(activity, host, webView);
        webView.addJavascriptInterface(hybridControl, clsName);
    }

    public static final String DEFAULT_FUNC = "AppFunctions";

    public void clear() {
        if (hybridControl != null) {
            hybridControl.onDestroy();
            hybridControl = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hybridControl != null) {
            hybridControl.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

}
