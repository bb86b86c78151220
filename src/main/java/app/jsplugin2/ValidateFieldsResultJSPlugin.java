/*
 * Delivers a page's field-validation result to the native listener waiting for it. The listener
 * and timeout maps come from the constructor and are keyed by eventCallbackId. A result cancels
 * and drops that id's timeout, calls its JsonCallback with the data object, and then removes the
 * listener. A repeated result for the same id therefore gets UNKNOWN_ERROR.
 */
package app.jsplugin2;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.Map;

import org.json.JSONObject;

import bridge3.JsonCallback;
import monitoring.MonitorReporter;
import task.TaskUtils;

public class ValidateFieldsResultJSPlugin extends JSPlugin {
    public static final String TAG = "ValidateFieldsResultJSPlugin";
    /**
     * Both maps are shared with whoever constructed this plugin; this class only reads and removes
     * entries.
     */
    private final Map<String, JsonCallback> mOnValidateFieldsListenerMap;
    private final Map<String, Runnable> mValidateFieldsTimeoutRunnableMap;

    public ValidateFieldsResultJSPlugin(Map<String, JsonCallback> onValidateFieldsListenerMap, Map<String, Runnable> validateFieldsTimeoutRunnableMap) {
        this.mOnValidateFieldsListenerMap = onValidateFieldsListenerMap;
        this.mValidateFieldsTimeoutRunnableMap = validateFieldsTimeoutRunnableMap;
    }

    /**
     * Cancels the pending timeout runnable for the id and removes its entry; an id without a
     * timeout, or a null map, is ignored.
     */
    public void removeValidateFieldsTimeout(String eventCallbackId) {
        if (mValidateFieldsTimeoutRunnableMap != null && mValidateFieldsTimeoutRunnableMap.get(eventCallbackId) != null) {
            TaskUtils.removeCallbacks(mValidateFieldsTimeoutRunnableMap.get(eventCallbackId));
            mValidateFieldsTimeoutRunnableMap.remove(eventCallbackId);
        }
    }

    @JSPluginAction
    public void validateFieldsResult(JSPluginContext pluginContext, String param) {
        try {
            JSONObject params = new JSONObject(param);
            String eventCallbackId = params.optString("eventCallbackId");
            // getJSONObject throws when data is missing or not an object, and the catch below
            // turns that into UNKNOWN_ERROR.
            JSONObject data = params.getJSONObject("data");
            AlipayLog.debug(TAG, "validateFieldsResult start, eventCallbackId is " + eventCallbackId + ", data is " + data);
            if (!TextUtils.isEmpty(eventCallbackId) && mOnValidateFieldsListenerMap != null
                    && mOnValidateFieldsListenerMap.get(eventCallbackId) != null) {
                AlipayLog.debug(TAG, "onValidateFieldsCallback invoke, taskId is " + eventCallbackId);

                // The timeout is cancelled before the listener runs, so the timeout task is not
                // left pending for a request that already has its answer.
                removeValidateFieldsTimeout(eventCallbackId);
                mOnValidateFieldsListenerMap.get(eventCallbackId).onJson(data);
                // The listener is removed only after the call, so an exception from onJson leaves
                // it in the map and the page gets UNKNOWN_ERROR.
                mOnValidateFieldsListenerMap.remove(eventCallbackId);

                pluginContext.sendTypedResponse(JSPluginContext.SUCCESS);
            } else {
                pluginContext.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
            }
        } catch (Exception e) {
            MonitorReporter.reportException(TAG, e);
            pluginContext.sendTypedResponse(JSPluginContext.UNKNOWN_ERROR);
        }
    }
}
