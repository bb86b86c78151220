/*
 * Routes named native calls to registered Flutter services through paths of the form
 * "action:/service/method". performAction takes the path from a static key table, or from the
 * request's own "path" entry when the key is "nativeServiceAction". isValidAction checks the
 * path's shape, and dispatchPath splits it into service and method names. invokeFlutterService
 * then prefers the service's method table and falls back to a reflective invocation. Any failed
 * step reports not-implemented on the callback instead of throwing.
 */
package sparrow.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.props.FlutterResultCallback;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;
import com.cytavel.sparrow_gateway.reflections.MethodRegistry;

import sparrow.ActionCallback;
import sparrow.FlutterService;
import sparrow.ServiceInvocation;
import util.CallbackUtils;
import util.MapUtil;
import dbflow.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 路径分发器
 */
public class ActionDispatcher {

    /**
     * Filled once in the static block and only read afterwards; keys are caller names and values
     * are dispatch paths.
     */
    private static Map<String, String> actions;

    static {
        actions = new HashMap<>();
        // 用户信息
        actions.put("getUserInfo", "action:/user/getUserInfo");
        // android系统相关
        actions.put("getPlatformVersion", systemAction("getPlatformVersion"));
        // systemAction yields "action:/system/sparrowCachesDirectory".
        actions.put("sparrowCachesDirectory", systemAction("sparrowCachesDirectory"));
        // 埋点接口
        actions.put("uploadException", "action:/exception/upload");
        // The page metrics go to the exception service; only the method segment differs.
        actions.put("uploadPageView", "action:/exception/uploadPageView");
        actions.put("uploadPageLoad", "action:/exception/uploadPageLoad");
        actions.put("uploadPageFPS", "action:/exception/uploadPageFPS");
        actions.put("uploadPagePerformance", "action:/exception/uploadPagePerformance");
        actions.put("getSystemInfo", systemAction("getSystemInfo"));
        actions.put("getNetworkType", systemAction("getNetworkType"));
        // 图片、视频选择
        actions.put("getImage", mediaAction("getImage"));
        actions.put("getVideo", mediaAction("getVideo"));

        // 获取app版本
        actions.put("getAppVersion", "action:/system/getAppVersion");
        // 判断是否是分屏模式
        actions.put("isInMultiWindowMode", "action:/system/isInMultiWindowMode");
        // Written out in full, this gives the same path as systemAction("getRealMetrics").
        actions.put("getRealMetrics", "action:/system/getRealMetrics");
    }

    private static String mediaAction(String name) {
        return "action:/media/" + name;
    }

    private static String systemAction(String name) {
        return "action:/system/" + name;
    }

    public static void performAction(Context applicationContext, Activity activity, String key, Map map, ActionCallback callback) throws Exception {
        // A default callback is substituted so the not-implemented paths below always have a
        // callback to notify.
        if (callback == null) {
            callback = new FlutterResultCallback();
        }
        String action;
        // Here the caller supplies the path directly, and the nested "params" map replaces the
        // outer map as the arguments.
        if ("nativeServiceAction".equals(key)) {
            action = MapUtil.getString(map, "path");
            map = MapUtil.getMap(map, "params");
        } else {
            // An unknown key yields null, which sends the call to the not-found branch.
            action = actions.get(key);
        }
        if (StringUtils.isNotEmpty(action) && isValidAction(action)) {
            ServiceEntity entity = new ServiceEntity();
            entity.setParams(map);
            entity.setCallback(callback);
            entity.setApplicationContext(applicationContext);
            entity.setActivity(activity);

            dispatchPath(action, entity);
        } else {
            Log.d("SPARROW", "performAction: NOT FOUND " + key);
            callback.notImplemented();
        }
    }

    private static boolean isValidAction(String action) throws Exception {
        if (!StringUtils.isNotEmpty(action)) {
            return false;
        }
        if (!action.startsWith("action:")) {
            return false;
        }
        // The path needs at least two slashes. In "action:/user/getUserInfo" the first slash is at
        // index 7 and the last at 12, so it passes; "action:/x" has only one and fails.
        return action.lastIndexOf("/") != action.indexOf("/");
    }

    private static void dispatchPath(String action, ServiceEntity entity) throws Exception {
        int indexOne = action.indexOf("/");
        int indexTwo = action.lastIndexOf("/");
        // The service name runs from the first slash to the last. "action:/a/b/c" gives service
        // "a/b" and method "c".
        String serviceName = action.substring(indexOne + 1, indexTwo);
        String methodName = action.substring(indexTwo + 1);
        if (StringUtils.isNotEmpty(serviceName) && StringUtils.isNotEmpty(methodName)) {
            invokeFlutterService(serviceName, methodName, entity);
        } else {
            CallbackUtils.notifyNotImplemented(entity.getCallback());
        }
    }

    private static void invokeFlutterService(String serviceName, String methodName, ServiceEntity params) throws Exception {
        FlutterService flutterService = FlutterServiceManager.getService(serviceName);
        if (flutterService != null) {
            Log.d("SPARROW", "获取到flutter service " + serviceName);
            // The method table is looked up per service instance; a service without one is
            // reported as not implemented.
            MethodRegistry.ServiceMethodTable table = MethodRegistry.getInstance().getHandler(flutterService);
            if (table != null) {
                // A method registered in the table takes priority over the reflective invocation
                // path.
                if (table.hasHandler(methodName)) {
                    // 调起flutter相应的service
                    Log.d("SPARROW", "调起flutter service " + serviceName + " " + methodName);
                    Log.d("SPARROW", params.getParams().toString());
                    table.dispatch(methodName, flutterService, params);
                } else {
                    // 反射调起
                    ServiceInvocation flutterServiceInvocation = FlutterServiceManager.getInvocationService(serviceName);
                    if (flutterServiceInvocation != null) {
                        Log.d("SPARROW", "调起flutter invocation" + serviceName);
                        flutterServiceInvocation.invoke(flutterService, methodName, params);
                    } else {
                        CallbackUtils.notifyNotImplemented(params.getCallback());
                    }
                }
            } else {
                CallbackUtils.notifyNotImplemented(params.getCallback());
            }
        } else {
            // This covers a service name with no registered service.
            CallbackUtils.notifyNotImplemented(params.getCallback());
        }
    }
}
