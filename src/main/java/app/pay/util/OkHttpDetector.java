/*
 * Detects once whether OkHttp with event listener support can be used and caches the answer in the
 * static okHttpAvailable, where null means not checked yet.
 */
package app.pay.util;

import com.alipay.ams.component.framework.http.impl.eventListener.AMSOKHttpEventListener;
import com.alipay.plus.webview.kit.log.AlipayLog;

import util.ClassUtils;
import okhttp3.OkHttpClient;

public class OkHttpDetector {
    private static final String TAG = "OkHttpDetector";
    public static Boolean okHttpAvailable;

    public static boolean isOkHttpAvailable() {
        if (okHttpAvailable != null) {
            return okHttpAvailable;
        }
        okHttpAvailable = ClassUtils.isClassAvailable("okhttp3.OkHttpClient") && ClassUtils.isClassAvailable("okhttp3.EventListener");
        // When the class lookup reports false, building a client with an AMSOKHttpEventListener
        // serves as a second probe. Any Throwable, such as a class missing at link time, leaves
        // false cached.
        if (!okHttpAvailable) {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.eventListener(new AMSOKHttpEventListener());
                builder.build();
                okHttpAvailable = true;
            } catch (Throwable t) {
                AlipayLog.debug(TAG, "OKHttp is not available");
            }
        }
        return okHttpAvailable;
    }

}
