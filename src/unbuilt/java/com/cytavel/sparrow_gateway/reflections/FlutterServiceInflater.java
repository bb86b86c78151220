/*
 * Builds two independent lookup tables from annotation values to service classes, one for
 * BaseSparrowService types and one for ISparrowInvocationService types, using the classes that
 * FlutterServiceLoader yields. Each table is filled on the first create call for its kind and then
 * reused by the shared singleton. A create call looks the name up and reflectively invokes the
 * no-arg constructor, giving back null when the name is unknown or construction throws.
 */
package com.cytavel.sparrow_gateway.reflections;

import android.util.Log;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.exceptions.SparrowException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps annotation names to service classes found by FlutterServiceLoader and creates a new
 * instance on every request.
 */
public class FlutterServiceInflater {

    /**
     * Keyed by the SparrowService value; null until init finishes, so null also means the table is
     * not yet built.
     */
    private Map<String, Class<BaseSparrowService>> sparrowCallServiceMap;

    /**
     * Keyed by the SparrowInvocationService value, built and reset the same way as the other
     * table.
     */
    private Map<String, Class<ISparrowInvocationService>> invocationCallServiceMap;

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FlutterServiceInflater mInstance;

    private FlutterServiceInflater() {
    }

    public static FlutterServiceInflater getInstance() {
        if (mInstance == null) {
            mInstance = new FlutterServiceInflater();
        }
        return mInstance;
    }

    private void init() {
        // Guards the scan so the loader runs only while no table exists.
        if (sparrowCallServiceMap == null) {
            sparrowCallServiceMap = new HashMap<>();
            FlutterServiceLoader<BaseSparrowService> flutterServices = FlutterServiceLoader.load(BaseSparrowService.class
                    , BaseSparrowService.class.getClassLoader());
            for (Iterator<Class<BaseSparrowService>> it = flutterServices.iterator(); it.hasNext();) {
                Class<BaseSparrowService> clazz = it.next();
                SparrowService flutterService = clazz.getAnnotation(SparrowService.class);
                // Dropping the partly filled map before throwing makes the next call rescan every
                // class instead of serving an incomplete table.
                if (flutterService == null) {
                    sparrowCallServiceMap = null;
                    throw new SparrowException(2001, "FlutterService 必须使用@FlutterService注解申明");
                }
                String serviceName = flutterService.value();
                // A second class with the same value overwrites the first, so the last one
                // iterated wins.
                sparrowCallServiceMap.put(serviceName, clazz);
            }
        }
    }

    private void initInvocations() {
        if (invocationCallServiceMap == null) {
            invocationCallServiceMap = new HashMap<>();
            FlutterServiceLoader<ISparrowInvocationService> loader =  FlutterServiceLoader.load(ISparrowInvocationService.class,ISparrowInvocationService.class.getClassLoader());
            for (Iterator<Class<ISparrowInvocationService>> it = loader.iterator(); it.hasNext();) {
                Class<ISparrowInvocationService> iFlutterInvcationServiceClass =  it.next();
                SparrowInvocationService flutterInvocationService = iFlutterInvcationServiceClass.getAnnotation(SparrowInvocationService.class);
                // Same rule as init: one unannotated class discards the whole table and raises
                // SparrowException 2001 to the caller.
                if (flutterInvocationService == null){
                    invocationCallServiceMap = null;
                    throw new SparrowException(2001, "SparrowInvocationService 必须使用SparrowInvocationService注解声明");
                }

                String serviceName = flutterInvocationService.value();
                // Duplicate values overwrite here too, keeping the last class iterated.
                invocationCallServiceMap.put(serviceName,iFlutterInvcationServiceClass);
            }
        }
    }

    /**
     * Synchronized so the lazy map build runs once. Returns null for an unknown name and also when
     * reflective construction fails, since the class needs an accessible no-arg constructor.
     * Callers cannot tell the two cases apart.
     */
    public synchronized ISparrowInvocationService createInvocationService(String serviceName) {
        if (invocationCallServiceMap == null) {
            initInvocations();
        }
        // An unknown name, including a null name, gives null from the HashMap lookup and ends in
        // the early return.
        Class<ISparrowInvocationService> invocationClass = invocationCallServiceMap.get(serviceName);
        if (invocationClass == null) {
            Log.d("SPARROW", "createInvocationService: invocationClass为空");
            return null;
        }
        ISparrowInvocationService invocationService = null;
        try {
            invocationService = invocationClass.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return invocationService;
    }

    /**
     * Mirrors createInvocationService for BaseSparrowService types; a SparrowException thrown by
     * init is not caught here and reaches the caller.
     */
    public synchronized BaseSparrowService createSparrowService(String serviceName) {
        if (sparrowCallServiceMap == null) {
            init();
        }
        Class<BaseSparrowService> flutterServiceClass = sparrowCallServiceMap.get(serviceName);
        // Logs the whole table on every call, before the hit or miss is known.
        Log.d("SPARROW", sparrowCallServiceMap.toString());
        if (flutterServiceClass == null) {
            Log.d("SPARROW", "createSparrowService: flutterServiceClass为空");
            return null;
        }

        BaseSparrowService flutterService = null;
        try {
            // A new object is built on each call; nothing from earlier calls is cached.
            flutterService = flutterServiceClass.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Still null if any of the four caught reflective exceptions occurred, since they are only
        // printed.
        return flutterService;
    }
}
