/*
 * Static cache of service instances keyed by name, with one map for FlutterService and one for
 * ServiceInvocation. On a cache miss it asks SparrowServiceFactory to build the instance and
 * stores it, so later lookups of that name return the same object. A failed creation returns null
 * and is not cached, so the next lookup tries again. Exceptions thrown during the factory's class
 * discovery pass straight through to the caller.
 */
package com.cytavel.sparrow_gateway.reflections;

import android.util.Log;

import sparrow.FlutterService;
import sparrow.ServiceInvocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * FlutterService 容器
 * 管理所有FlutterService实例
 */
public class FlutterServiceManager {
    private static final String TAG = "FLUTTER_SERVICE_MANAGER";
    private static Map<String, FlutterService> services = new HashMap<>();
    private static Map<String, ServiceInvocation> invocationServices = new HashMap<>();


    public static ServiceInvocation getInvocationService(String name) throws Exception {
        ServiceInvocation serviceInvocation = invocationServices.get(name);
        if (serviceInvocation == null) {
            serviceInvocation = SparrowServiceFactory.getInstance().createInvocationService(name);
            if (serviceInvocation == null) {
                Log.e(TAG, "getInvocationService: 无法创建 " + name + "的实例");
                return null;
            }
            invocationServices.put(name, serviceInvocation);
        }
        return serviceInvocation;
    }

    public static FlutterService getService(String name) throws Exception {
        FlutterService flutterService = services.get(name);
        if (flutterService == null) {
            flutterService = SparrowServiceFactory.getInstance().createSparrowService(name);
            if (flutterService == null) {
                Log.e(TAG, "getService: 无法创建 " + name + "的实例");
                return null;
            }
            Log.e(TAG, "getService: 已创建 " + name + "的实例");
            services.put(name, flutterService);
        }
        return flutterService;
    }


    /**
     * Lists the classes SecretCache loads for type cls through cls's own class loader.
     */
    public static <T> Iterator<Class<T>> findServiceClasses(String serviceName, Class<T> cls) {
        return SecretCache.loadClasses(cls, cls.getClassLoader()).iterator();
    }
}
