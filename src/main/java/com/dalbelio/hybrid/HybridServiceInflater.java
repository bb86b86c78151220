/*
 * Maps service names to service classes and builds a fresh instance on each request. On the first
 * createHybridService call, init loads the BaseHybridService implementations through
 * HybridServiceLoader and keys each class by its @HybridService name; later calls reuse that map.
 * This class keeps no instances itself; the manager's factory caches what it receives.
 */
package com.dalbelio.hybrid;

import androidx.annotation.RestrictTo;

import com.dalbelio.hybrid.exception.HybridException;
import com.carykey.hybrid.annotation.HybridService;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

class HybridServiceInflater {
    private static HybridServiceInflater mInstance;
    private Map<String, Class<BaseHybridService>> hyCallServiceMap;

    public static HybridServiceInflater getInstance() {
        if (mInstance == null) {
            mInstance = new HybridServiceInflater();
        }
        return mInstance;
    }

    private HybridServiceInflater() {
    }

    @SuppressWarnings("unchecked")
    private void init() {
        hyCallServiceMap = new HashMap<>();
        for (Class<?> cls : HybridServiceLoader.load(BaseHybridService.class, BaseHybridService.class.getClassLoader())) {
            HybridService service = cls.getAnnotation(HybridService.class);
            // A loaded class without the annotation stops loading with HybridException; if two
            // classes share a name, the later one replaces the earlier in the map.
            if (service == null)
                throw new HybridException("HybridService 必须使用@HybridService注解申明");
            String name = service.name();
            hyCallServiceMap.put(name, (Class<BaseHybridService>) cls);
        }
    }

    /**
     * 不是单例，只创建
     *
     * @param name name of service map
     * @return service instance
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public synchronized BaseHybridService createHybridService(String name) {
        // The method is synchronized, so concurrent first calls cannot both run init.
        if (hyCallServiceMap == null) {
            init();
        }
        Class<BaseHybridService> cls = hyCallServiceMap.get(name);
        // An unknown name gives null; so do the reflection failures below, which are printed and
        // not rethrown, and the class needs a no-argument constructor.
        if (cls == null)
            return null;
        BaseHybridService service = null;
        try {
            service = cls.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return service;
    }
}
