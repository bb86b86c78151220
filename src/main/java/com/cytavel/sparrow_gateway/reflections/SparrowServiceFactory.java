/*
 * Lazily created singleton that finds FlutterService and ServiceInvocation classes, keys them by
 * their annotation's value, and builds a new instance on each create call. Discovery runs on the
 * first create call for each kind. The platform service loader is asked first. If it returns any
 * classes, those alone are used; otherwise SecretCache is scanned, and every class found must
 * carry the annotation. A null class map means discovery has not run yet or was aborted.
 */
package com.cytavel.sparrow_gateway.reflections;

import android.util.Log;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.exceptions.SparrowException;

import sparrow.FlutterService;
import sparrow.ServiceInvocation;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SparrowServiceFactory {

    /**
     * Stays null until the first createSparrowService call. It is reset to null when discovery is
     * aborted, so the next create call repeats discovery.
     */
    private Map<String, Class<FlutterService>> serviceClasses;
    private Map<String, Class<ServiceInvocation>> invocationServiceClasses;
    private static SparrowServiceFactory instance;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static SparrowServiceFactory getInstance() {

        if (instance == null) {
            instance = new SparrowServiceFactory();
        }
        return instance;
    }

    private SparrowServiceFactory() {

    }

    /**
     * 加载Sparrow Service
     */
    private void loadSparrowServices() {
        // A fresh map must exist before the platform lookup, because
        // loadSparrowServicesFromPlatform copies its results into it.
        serviceClasses = new HashMap<>();

        // 查找所有的Service
        loadSparrowServicesFromPlatform();
        // Any result from the platform loader skips the SecretCache scan entirely.
        if (!serviceClasses.isEmpty()) {
            return;
        } else {
            Iterator<Class<FlutterService>> serviceIterable = SecretCache.loadClasses(FlutterService.class, FlutterService.class.getClassLoader()).iterator();

            while (serviceIterable.hasNext()) {
                Class<FlutterService> serviceClass = serviceIterable.next();
                SparrowService flutterServiceAnnotation = serviceClass.getAnnotation(SparrowService.class);
                // One unannotated class aborts the whole load: entries gathered so far are
                // discarded, and the exception propagates out of createSparrowService.
                if (flutterServiceAnnotation == null) {
                    serviceClasses = null;
                    throw new SparrowException(2001, "FlutterService 必须使用@FlutterService注解申明");
                } else {
                    String serviceName = flutterServiceAnnotation.value();
                    // When two classes share an annotation value, the one iterated later replaces
                    // the earlier one.
                    serviceClasses.put(serviceName, serviceClass);
                }
            }
        }
    }

    /**
     * Same two-step discovery as loadSparrowServices, but for ServiceInvocation classes and the
     * SparrowInvocationService annotation.
     */
    private void loadInvocationServices() {
        invocationServiceClasses = new HashMap<>();

        loadInvocationServicesFromPlatform();
        if (!invocationServiceClasses.isEmpty()) {
            return;
        } else {
            Iterator<Class<ServiceInvocation>> serviceIterable = SecretCache.loadClasses(ServiceInvocation.class, ServiceInvocation.class.getClassLoader()).iterator();

            while (serviceIterable.hasNext()) {
                Class<ServiceInvocation> serviceClass = serviceIterable.next();
                SparrowInvocationService flutterServiceAnnotation = serviceClass.getAnnotation(SparrowInvocationService.class);
                if (flutterServiceAnnotation == null) {
                    invocationServiceClasses = null;
                    throw new SparrowException(2001, "SparrowInvocationService 必须使用SparrowInvocationService注解声明");
                } else {
                    String serviceName = flutterServiceAnnotation.value();
                    invocationServiceClasses.put(serviceName, serviceClass);
                }
            }
        }
    }

    private void loadInvocationServicesFromPlatform() {
        HLPlatformServiceLoader hlPlatformServiceLoader = new HLPlatformServiceLoader();
        // The loader returns a raw Map, which is copied unchecked into the typed class map, so its
        // entries must map names to ServiceInvocation classes.
        Map invocationMaps = hlPlatformServiceLoader.getSourceWithHLServiceLoader(ServiceInvocation.class, SparrowInvocationService.class, "value");
        if (invocationMaps != null && invocationMaps.isEmpty() == false) {
            invocationServiceClasses.putAll(invocationMaps);
        }
    }

    /**
     * 从平台加载插件
     */
    private void loadSparrowServicesFromPlatform() {
        HLPlatformServiceLoader hlPlatformServiceLoader = new HLPlatformServiceLoader();
        Map invocationMaps = hlPlatformServiceLoader.getSourceWithHLServiceLoader(FlutterService.class, SparrowService.class, "value");
        if (invocationMaps != null && invocationMaps.isEmpty() == false) {
            serviceClasses.putAll(invocationMaps);
        }
    }

    /**
     * Returns a new instance on every call. It returns null when the name is unknown or
     * construction fails. Caching is left to FlutterServiceManager.
     */
    public synchronized ServiceInvocation createInvocationService(String name) {
        if (invocationServiceClasses == null) {
            loadInvocationServices();
        }
        Class<ServiceInvocation> invocationClass = invocationServiceClasses.get(name);
        if (invocationClass == null) {
            Log.d("SPARROW", "createInvocationService: " + "invocationClass为空");
            return null;
        } else {
            try {

                // Needs a no-arg constructor. An inaccessible one, or a constructor that throws,
                // surfaces as one of the caught exceptions and leads to the null return below.
                return invocationClass.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Same lookup and reflective construction as createInvocationService, but for FlutterService
     * classes. The local flutterService stays null if construction throws.
     */
    public synchronized FlutterService createSparrowService(String name) {
        if (serviceClasses == null) {
            loadSparrowServices();
        }

        Class<FlutterService> invocationClass = serviceClasses.get(name);
        // Logs the whole name-to-class map on every call.
        Log.d("SPARROW", serviceClasses.toString());
        if (invocationClass == null) {
            Log.d("SPARROW", "createSparrowService: " + "flutterServiceClass为空");
            return null;
        } else {
            FlutterService flutterService = null;
            try {
                flutterService = invocationClass.getDeclaredConstructor().newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return flutterService;
        }
    }

}
