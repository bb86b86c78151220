/*
 * Declares web view hooks for blocking a URL, supplying a resource response, overriding URL
 * loading and handling a message payload with a callback.
 */
package webview.bridge;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import provider.WebProvider;

import messaging.MessageCallback;

import java.util.Map;

public interface WebRequestInterceptor extends WebProvider {

  boolean shouldBlock(String url);

  WebResourceResponse shouldInterceptRequest(Uri uri, Map<String, String> map);

  boolean shouldOverrideUrlLoading(Uri uri);

  void handleMessage(String payload, String s1,  MessageCallback callback);
}
