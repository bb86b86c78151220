package app.checkout3

import android.os.Looper
import android.webkit.WebView
import app.webview.EventBus
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * What a checkout page does in these tests: the main looper is run task by task and each script
 * the SDK sends to the page is kept; the page's calls go through the native bridge object.
 */
class CheckoutPage {
    val sentToPage = mutableListOf<String>()

    fun pumpUntil(webView: () -> WebView?, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            while (!looper.isIdle) {
                looper.runOneTask()
                webView()?.let { shadowOf(it).lastEvaluatedJavascript }?.let {
                    if (sentToPage.lastOrNull() != it) sentToPage.add(it)
                }
            }
            check(System.currentTimeMillis() < end) { "timed out; sent to page: $sentToPage" }
            Thread.sleep(20)
        }
    }

    /** A JS API call, as window.__amsNativeBridge.postMessage carries it. */
    fun call(webView: WebView, func: String, param: JSONObject) {
        val message = JSONObject().put("func", func).put("msgType", "call").put("clientId", "p-${sentToPage.size}-$func")
            .put("param", param)
        (shadowOf(webView).getJavascriptInterface(EventBus.INTERFACE_NAME) as EventBus.PageInterface)
            .postMessage(message.toString())
    }

    /** A page event on the SDK's bus (the runtime of EasyPay and the payment components). */
    fun publish(webView: WebView, event: String, data: JSONObject) = call(webView, "busPublish",
        JSONObject().put("actionName", event)
            .put("data", JSONObject().put("context", JSONObject().put("event", event).put("data", data)).toString()))

    /** A page event to the checkout's bridge (the runtime of Checkout and its subclasses). */
    fun toCheckout(webView: WebView, event: String, data: JSONObject) = call(webView, "checkoutToSdkMessage",
        JSONObject().put("name", "CHECKOUT_TO_SDK").put("mode", "Component")
            .put("context", JSONObject().put("event", event).put("data", data)))

    companion object {
        fun session(scene: String, methodType: String, flags: JSONObject = JSONObject()): String {
            val session = JSONObject(flags.toString())
            val detail = session.optJSONObject("paymentDetail") ?: JSONObject()
            return session
                .put("paymentSessionConfig", JSONObject()
                    .put("productScene", scene).put("paymentMethodType", methodType)
                    .put("paymentMethodCategoryType", "WALLET").put("productSceneVersion", "1.0"))
                .put("paymentDetail", detail
                    .put("paymentMethod", JSONObject().put("type", methodType).put("pmt", "WALLET")))
                .toString()
        }
    }
}
