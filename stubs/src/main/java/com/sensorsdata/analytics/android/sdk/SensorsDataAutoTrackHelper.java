// Stand-in for the Sensors Analytics SDK's SensorsDataAutoTrackHelper (not served by Maven Central):
// the hooks that the SDK's build plugin injected after clicks and WebView loads. The page has
// already been loaded by the caller, and this stand-in has no web bridge and no auto-tracking, so
// the hooks do nothing.
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void trackDialog(DialogInterface dialog, int which) {
    }

    public static void loadUrl2(WebView webView, String url) {
    }

    public static void loadUrl2(WebView webView, String url, Map<String, String> additionalHttpHeaders) {
    }

    public static void loadDataWithBaseURL2(WebView webView, String baseUrl, String data, String mimeType,
                                            String encoding, String historyUrl) {
    }
}
