/*
 * Routes calls from a Flutter method channel to native services. performAction turns a function
 * name into an "action:/service/method" path, or reads the path from the arguments for
 * "nativeServiceAction". It checks the path and bundles the arguments, callback and both contexts
 * into a ServiceEntity. handlePath then splits out the service and method names, and
 * invokeNativeAction looks up the service. The call goes to a matching cached method or to an
 * invocation service registered under that name; any failed step replies not implemented.
 */
package com.cytavel.sparrow_gateway.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.props.SparrowCallback;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;
import com.cytavel.sparrow_gateway.reflections.ServiceInfoCacher;
import com.cytavel.sparrow_gateway.utils.CallbackHelper;
import com.cytavel.sparrow_gateway.utils.MapUtils;
import com.cytavel.sparrow_gateway.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FlutterMethodChannelHandler {

    /**
     * Maps channel function names to action paths and is filled once in the static block; a name
     * missing here gives a null target, which performAction answers with notImplemented.
     */
    private static Map<String, String> functionServiceMap = new HashMap<String, String>();

    static {
        functionServiceMap = new HashMap<String, String>();
        functionServiceMap.put("getUserInfo", "action:/user/getUserInfo");
        functionServiceMap.put("getPlatformVersion", _packageSystemAction("getPlatformVersion"));
        functionServiceMap.put("sparrowCachesDirectory", _packageSystemAction("sparrowCachesDirectory"));
        functionServiceMap.put("uploadException", "action:/exception/upload");
        functionServiceMap.put("uploadPageView", "action:/exception/uploadPageView");
        functionServiceMap.put("uploadPageLoad", "action:/exception/uploadPageLoad");
        functionServiceMap.put("uploadPageFPS", "action:/exception/uploadPageFPS");
        functionServiceMap.put("uploadPagePerformance", "action:/exception/uploadPagePerformance");
        functionServiceMap.put("getSystemInfo",_packageSystemAction("getSystemInfo"));
        functionServiceMap.put("getNetworkType",_packageSystemAction("getNetworkType"));
        functionServiceMap.put("getImage", _packageMediaAction("getImage"));
        functionServiceMap.put("getVideo", _packageMediaAction("getVideo"));
        functionServiceMap.put("getAppVersion", "action:/system/getAppVersion");
    }

    public static void performAction(Context applicationContext, Activity activity, String function, Map args, SparrowMethodCallback result) throws Exception {
        if (result == null) {
            // A default SparrowCallback stands in so every not-implemented reply below has a
            // callback to go to.
            result = new SparrowCallback();
        }
        String target = null;

        // Here the caller supplies the path itself under "path" and the real arguments nested
        // under "params", for example path "action:/user/getUserInfo".
        if ("nativeServiceAction".equals(function)) {
            target = MapUtils.getStringValue(args, "path");
            args = MapUtils.getMapValue(args, "params");
        } else {
            target = functionServiceMap.get(function);
        }
        // Only targets that pass isValidPath reach handlePath, so the slash split there always
        // finds two different slashes.
        if (StringUtils.isNotBlank(target) && isValidPath(target)) {
            ServiceEntity serviceEntity = new ServiceEntity();
            serviceEntity.setParams(args);
            serviceEntity.setCallback(result);
            serviceEntity.setApplicationContext(applicationContext);
            serviceEntity.setActivity(activity);

            handlePath(target, serviceEntity);
        } else {
            Log.d("SPARROW", "performAction: NOT FOUND " + function);
            result.notImplemented();
        }
    }

    private static void handlePath(String path, ServiceEntity serviceEntity) throws Exception {
        // The service name lies between the first and last slash and the method after the last:
        // "action:/exception/uploadPageView" gives "exception" and "uploadPageView". A deeper path
        // such as "action:/a/b/c" gives service "a/b".
        int start = path.indexOf("/");
        int end = path.lastIndexOf("/");
        String nativeServiceName = path.substring(start + 1, end);
        String nativeMethodName = path.substring(end + 1);

        if (StringUtils.isNotBlank(nativeServiceName) && StringUtils.isNotBlank(nativeMethodName)) {
            invokeNativeAction(nativeServiceName, nativeMethodName, serviceEntity);
        } else {
            CallbackHelper.doNotImplemented(serviceEntity.getCallback());
        }
    }

    private static void invokeNativeAction(String nativeServiceName, String nativeMethodName, ServiceEntity serviceEntity) throws Exception {
        BaseSparrowService baseSparrowService = FlutterServiceManager.getService(nativeServiceName);
        if (baseSparrowService != null) {
            Log.d("SPARROW", "获取到flutter service " + nativeServiceName);
            ServiceInfoCacher.ServiceMethodInfo serviceMethodInfo = ServiceInfoCacher.defaultInstance().getServiceInfo(baseSparrowService);
            //判断当前的service是否匹配
            if (serviceMethodInfo != null) {
                //判断当前的方法是否匹配
                if (serviceMethodInfo.isValidMethod(nativeMethodName)) {
                    Log.d("SPARROW", "调起flutter service " + nativeServiceName + " " + nativeMethodName);
                    Log.d("SPARROW", serviceEntity.getParams().toString());
                    serviceMethodInfo.invokeService(nativeMethodName, baseSparrowService, serviceEntity);
                } else {
                    //尝试获取 ISparrowInvocationService
                    ISparrowInvocationService iFlutterInvcationService = FlutterServiceManager.getInvocationService(nativeServiceName);
                    if (iFlutterInvcationService != null) {
                        Log.d("SPARROW", "调起flutter invocation" + nativeServiceName);
                        iFlutterInvcationService.invoke(baseSparrowService, nativeMethodName, serviceEntity);
                    } else {
                        CallbackHelper.doNotImplemented(serviceEntity.getCallback());
                    }
                }
            } else {
                CallbackHelper.doNotImplemented(serviceEntity.getCallback());
            }
        } else {
            CallbackHelper.doNotImplemented(serviceEntity.getCallback());
        }

    }


    /**
     * Requires the "action:" prefix and at least two different slashes. In "action:/system"
     * indexOf and lastIndexOf both return the one slash, so it is rejected. With no slash at all,
     * both return -1 and the path is rejected as well.
     */
    private static boolean isValidPath(String path) throws Exception {
        if (StringUtils.isBlank(path)) return false;
        if (!path.startsWith("action:")) {
            return false;
        }

        int start = path.indexOf("/");
        int end = path.lastIndexOf("/");
        if (start == end) {
            return false;
        }

        return true;

    }

    /**
     * For example, "getNetworkType" becomes "action:/system/getNetworkType", which handlePath
     * routes to the "system" service.
     */
    private static String _packageSystemAction(String name) {
        return "action:/system/" + name;
    }

    private static String _packageMediaAction(String name) {
        return "action:/media/" + name;
    }

}
