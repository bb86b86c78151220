// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.util.Log;

import com.carykey.hybrid.annotation.HybridMethod;
import com.dalbelio.hybrid.control.HybridCode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** The @HybridMethod methods of each service class, looked up once per class. */
class ServiceInfoCache {
    static final ServiceInfoCache sInstance = new ServiceInfoCache();

    private final Map<Class<?>, ServiceMethodInfo> cache = new HashMap<>();

    /** Null when the class has no @HybridMethod method. */
    synchronized ServiceMethodInfo getInfo(Class<?> cls) {
        ServiceMethodInfo info = cache.get(cls);
        if (info == null) {
            Map<String, Method> methods = new HashMap<>();
            for (Method method : cls.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(HybridMethod.class) && types.length == 1
                        && types[0] == JsCallProto.class) {
                    methods.put(method.getName(), method);
                }
            }
            if (methods.isEmpty()) {
                return null;
            }
            info = new ServiceMethodInfo(methods);
            cache.put(cls, info);
        }
        return info;
    }

    static class ServiceMethodInfo {
        private final Map<String, Method> methods;

        ServiceMethodInfo(Map<String, Method> methods) {
            this.methods = methods;
        }

        /** An unknown method name is answered with NOTEXIST; an exception the method throws, with FAIL. */
        void invokeService(String methodName, BaseHybridService service, JsCallProto proto, String url) {
            Method method = methods.get(methodName);
            if (method == null) {
                HybridUtils.HyCallBack(service.getActivity(), HybridCode.NOTEXIST, proto.getCallbackId(),
                        service.getWebView());
                return;
            }
            try {
                method.invoke(service, proto);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.e("Hybrid", methodName + " failed on " + url, e);
                HybridUtils.HyCallBack(service.getActivity(), HybridCode.FAIL, proto.getCallbackId(),
                        service.getWebView());
            }
        }
    }
}
