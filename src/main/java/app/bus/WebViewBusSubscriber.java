/*
 * A subscriber bound weakly to one WebView that forwards each message to the page's "busPublish"
 * JS handler through the EventBus named by mInstanceId, which the bus sets when it adds the
 * subscriber. The page's reply arrives later, is parsed with BusMessage.fromJson and goes to the
 * caller's BusCallContext.onCallBack. onMessage returns null on both paths, so this subscriber
 * never supplies dispatch's direct result.
 */
package app.bus;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.bridge2.JsBridgeCallback;
import app.webview.EventBus;

/**
 * WebView总线订阅者
 */
public abstract class WebViewBusSubscriber extends BusSubscriber {

    /**
     * webViewRef
     */
    private WeakReference<WebView> mWebViewRef;

    public WebViewBusSubscriber(WebView webView) {
        mWebViewRef = new WeakReference<>(webView);
    }

    public boolean matchWebView(WebView webView) {
        return mWebViewRef != null && webView != null && webView.equals(mWebViewRef.get());
    }

    @Override
    public BusMessage onMessage(final BusCallContext context, final BusMessage message) {
        // Once the WebView has been collected, the message is dropped.
        final WebView webView = mWebViewRef.get();
        if (webView == null) {
            return null;
        }

        //调用网页(web) JS
        EventBus.forInstance(mInstanceId).callJs(webView, "busPublish", message.toJson().toString(),
            new JsBridgeCallback() {
                /*
                 * 当方法执行结束后会获取到JS执行结果【JSON】
                 *
                 * success 成功失败标记
                 * data Js层传递过来的执行结果
                 */
                @Override
                public void onResult(boolean success, JSONObject data) {
                    BusMessage result = BusMessage.fromJson(data);
                    if (result != null) {
                        context.onCallBack(result);
                    }
                }
            });

        return null;
    }
}
