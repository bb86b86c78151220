package pay.processor;

import android.net.Uri;

import com.alipay.plus.webview.kit.log.AlipayLog;

/**
 * The URI handling of a processor that takes no returning URI.
 */
public class PaymentProcessorDefaults {

    public static boolean canHandleUri(PaymentProcessor processor, Uri uri) {
        return false;
    }

    public static void handleUri(PaymentProcessor processor, Uri uri) {
        AlipayLog.debug(processor.getClass().getSimpleName(), "uri not handled: " + uri);
    }
}
