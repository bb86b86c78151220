/*
 * Turns each service class's methods marked with SparrowMethod into a name-to-invoker table and
 * keeps one table per class in a singleton. getHandler looks up the service's runtime class and,
 * on a miss, scans that class's declared methods, accepting annotated ones with no parameter or
 * one ServiceEntity-compatible parameter and rejecting repeated names. The resulting
 * ServiceMethodTable runs a named method on a holder object, reporting failures through the
 * entity's callback.
 */
package com.cytavel.sparrow_gateway.reflections;

import android.util.Log;

import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.exceptions.SparrowException;
import com.cytavel.sparrow_gateway.props.CallbackStatus;

import sparrow.FlutterService;

import util.CallbackUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 后续反射的结果都会在内部缓存，因此不保证实时更新反射到的service
 */
public class MethodRegistry {

    static MethodRegistry instance;
    private static final int ARG_NONE = 0;
    private static final int ARG_ENTITY = 1;

    /**
     * A class is stored only after its scan succeeds, so a class whose scan throws is rescanned,
     * and throws again, on every getHandler call.
     */
    private final Map<Class, ServiceMethodTable> handlersByClass = new HashMap<>();


    private ServiceMethodTable buildHandler(Class<?> claz, Method[] methods) throws Exception {
        // MethodInvoker does not override equals, so every invoker is a distinct key, and
        // duplicate names are caught by the value check below.
        Map<MethodInvoker, String> registry = new HashMap<>();

        if (methods == null) {
            methods = findMethods(claz);
        }

        for (Method method : methods) {
            SparrowMethod hm = method.getAnnotation(SparrowMethod.class);
            if (hm != null) {
                Class[] atypes = method.getParameterTypes();
                int argMode;
                if (atypes.length > 0) {
                    // The parameter type must be ServiceEntity or a supertype of it: an Object
                    // parameter passes, a String parameter throws NOT_IMPLEMENTED.
                    if (!atypes[0].isAssignableFrom(ServiceEntity.class)) {
                        throw new SparrowException(CallbackStatus.NOT_IMPLEMENTED);
                    }
                    argMode = ARG_ENTITY;
                } else {
                    argMode = ARG_NONE;
                }

                String name = hm.value();
                // Reached only after the first parameter passed, so a method taking
                // (ServiceEntity, int) fails here.
                if (atypes.length > 1) {
                    throw new SparrowException(CallbackStatus.NOT_IMPLEMENTED);
                }

                MethodInvoker invoker = new MethodInvoker(argMode, method);
                //判断 method 没有重复
                if (registry.containsValue(name)) {
                    // Two methods both annotated "login" abort the whole scan, and nothing is
                    // cached for the class.
                    String msg = "在 " + "类" + claz.getName() + "中 已经注册了 flutterMethod " + name + " 不需要重复注册";
                    throw new SparrowException(CallbackStatus.DUPLICATE_METHOD, msg);
                }
                registry.put(invoker, name);
            }

        }

        ServiceMethodTable handler = new ServiceMethodTable(registry);
        // Cached even when no method is annotated; every dispatch on such a table then answers
        // notImplemented.
        handlersByClass.put(claz, handler);
        return handler;
    }

    public static MethodRegistry getInstance() {
        if (instance == null) {
            synchronized (MethodRegistry.class) {
                if (instance == null) {
                    instance = new MethodRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * getDeclaredMethods returns only the class's own methods, so annotated methods inherited from
     * a superclass are never registered; a failure here yields an empty table instead of an
     * exception.
     */
    private Method[] safeGetDeclaredMethods(Class<?> claz) {
        Method[] methods = null;
        try {
            methods = claz.getDeclaredMethods();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            methods = new Method[0];
        } catch (Exception e) {
            e.printStackTrace();
            methods = new Method[0];
        }
        return methods;
    }

    /**
     * Because the key is the runtime class, each subclass gets its own table.
     */
    public ServiceMethodTable getHandler(FlutterService jsonExport) throws Exception {
        Class<? extends FlutterService> clazz = jsonExport.getClass();

        ServiceMethodTable handler = handlersByClass.get(clazz);
        if (handler == null) {
            handler = buildHandler(clazz, null);
        }
        return handler;
    }

    private Method[] findMethods(Class<?> clazz) {
        return safeGetDeclaredMethods(clazz);
    }

    static class MethodInvoker {
        final int argMode;
        final Method method;

        MethodInvoker(final int argMode, Method m) {
            this.argMode = argMode;
            this.method = m;
            // Lets private annotated methods be invoked.
            m.setAccessible(true);
        }

        /**
         * IllegalAccessException, and InvocationTargetException wrapping what the service method
         * threw, go to the entity's callback as an error; other Method.invoke failures, such as
         * IllegalArgumentException for a holder of the wrong class, propagate.
         */
        void invoke(Object holder, ServiceEntity entity) {
            try {
                if (argMode == ARG_ENTITY) {
                    method.invoke(holder, entity);
                } else if (argMode == ARG_NONE) {
                    method.invoke(holder);
                }
            } catch (IllegalAccessException e) {
                CallbackUtils.callbackError(entity.getCallback());
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                CallbackUtils.callbackError(entity.getCallback());
                e.printStackTrace();
            }


        }

    }


    public static class ServiceMethodTable {
        final Map<String, MethodInvoker> handlers = new HashMap<>();


        /**
         * Inverts the registry to look up by name. buildHandler has already refused a name that
         * two methods carry.
         */
        ServiceMethodTable(final Map<MethodInvoker, String> registry) {
            for (final Map.Entry<MethodInvoker, String> entry : registry.entrySet()) {
                final MethodInvoker invoker = entry.getKey();
                handlers.put(entry.getValue(), invoker);

            }
        }


        public void dispatch(String methodName, Object holder, ServiceEntity entity) {


            MethodInvoker invoker = handlers.get(methodName);

            if (invoker != null) {
                Log.d("SPARROW", "调起flutter service 方法不为空");
                invoker.invoke(holder, entity);
            } else {
                Log.d("SPARROW", "调起flutter service为空 ");
                entity.getCallback().notImplemented();
            }
        }

        /**
         * Tests a name without the notImplemented reply that dispatch sends on a miss.
         */
        public boolean hasHandler(String methodName) {
            MethodInvoker invoker = handlers.get(methodName);
            return invoker != null;
        }
    }

}
