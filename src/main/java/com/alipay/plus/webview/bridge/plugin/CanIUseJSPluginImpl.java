/*
 * Answers canIUse queries of the form "api", "api.params.field" or "api.result.field". The first
 * segment is looked up as a plugin on this instance's EventBus. For the three-part form, the
 * plugin's class name is rewritten into the name of its nested Params or Result class, which is
 * loaded by reflection and checked for the field.
 */
package com.alipay.plus.webview.bridge.plugin;

import android.text.TextUtils;

import com.alipay.plus.webview.base.jsapi.JSPlugin;
import com.alipay.plus.webview.base.jsapi.JSPluginAction;
import com.alipay.plus.webview.base.jsapi.JSPluginContext;
import com.alipay.plus.webview.base.jsapi.JSPluginKeep;

import app.webview.EventBus;

import web.JSPluginCallback;

@JSPluginKeep
public class CanIUseJSPluginImpl extends CanIUseJSPlugin {

    private static final String JS_PLUGIN_IMPL_SUFFIX = "Impl";

    private static final String JS_PLUGIN_SUFFIX = "JSPlugin";
    private static final String JS_PLUGIN_PARAM_SUFFIX = "Params";
    private static final String JS_PLUGIN_RESULT_SUFFIX = "Result";

    private static final String PARAMS = "params";
    private static final String RESULT = "result";

    /**
     * Precondition: the simple name ends in "JSPluginImpl", since the slicing drops the last 4
     * characters of the full name and 12 of the simple name. Example: com.x.BusPublishJSPluginImpl
     * with "Params" loads com.x.BusPublishJSPlugin$BusPublishParams. A missing nested class throws
     * ClassNotFoundException out of canIUse.
     */
    private boolean hasStandardJSAPIObjectAndFieldName(JSPlugin plugin, String objecBaseName, String filedName) throws Exception {
        String jsPluginClsName = plugin.getClass().getName();
        String jsPluginClsSimpleName = plugin.getClass().getSimpleName();

        if (!jsPluginClsSimpleName.contains(JS_PLUGIN_SUFFIX + JS_PLUGIN_IMPL_SUFFIX)) {
            return false;
        }

        String outterClsName = jsPluginClsName.substring(0, jsPluginClsName.length() - 4);
        String resultClsSimpleName = jsPluginClsSimpleName.substring(0, jsPluginClsSimpleName.length() - JS_PLUGIN_SUFFIX.length() - JS_PLUGIN_IMPL_SUFFIX.length())+ objecBaseName;
        String resultClsName = outterClsName + "$" + resultClsSimpleName;
        Class<?> resultCls = Class.forName(resultClsName);

        try {
            resultCls.getDeclaredField(filedName);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    @Override
    @JSPluginAction
    public void canIUse(final JSPluginContext<CanIUseResult> context, CanIUseParams params, final JSPluginCallback callback) throws Exception {
        final CanIUseResult result = new CanIUseResult();

        if (params == null) {
            result.success = false;
            context.sendObjectResponse(result);
            return;
        }

        String funcName = params.funcName;

        if (TextUtils.isEmpty(funcName)) {
            result.success = false;
            context.sendObjectResponse(result);
            return;
        }

        // split drops trailing empty strings. "api." becomes ["api"] and is treated like "api",
        // "..." gives an empty array, and a leading dot leaves an empty first part.
        String[] parts = funcName.split("\\.");
        if (parts.length == 0 || TextUtils.isEmpty(parts[0])) {
            result.success = false;
            context.sendObjectResponse(result);
            return;
        }

        String api = parts[0];
        JSPlugin plugin = EventBus.getInstance(instanceId).getPlugin(api);

        // An unknown plugin is still a valid answer: success true with exist false, whatever the
        // number of parts.
        if (plugin == null) {
            result.success = true;
            result.exist = false;
        } else {
            // Exactly one part checks existence only; two parts, or more than three, get success
            // false.
            if (parts.length == 1) {
                result.success = true;
                result.exist = true;
            } else if (parts.length == 3) {
                String extra = parts[1];
                // A middle segment other than params or result, e.g. "api.foo.x", is malformed and
                // gets success false.
                if (extra.equals(PARAMS) || extra.equals(RESULT)) {
                    result.exist = hasStandardJSAPIObjectAndFieldName(plugin, suffixCovertToObjectSuffix(extra), parts[2]);
                    result.success = true;
                } else {
                    result.success = false;
                }
            } else {
                result.success = false;
            }
        }
        context.sendObjectResponse(result);

    }

    /**
     * Maps "params" to "Params" and "result" to "Result". The empty default is not reached from
     * canIUse, which checks the segment first.
     */
    private String suffixCovertToObjectSuffix(String extra) {
        switch (extra) {
            case PARAMS:
                return JS_PLUGIN_PARAM_SUFFIX;
            case RESULT:
                return JS_PLUGIN_RESULT_SUFFIX;
            default:
                return "";
        }
    }
}
