// Stand-in for WMRouter's ServiceLoader (com.sankuai.waimai.router.service), which no registry
// here serves. Written from its callers in this tree: put(interface, key, impl, singleton) from the
// generated ServiceInit_* classes, load(interface).get(key)/getAll() from the app.
package com.sankuai.waimai.router.service;

import android.util.Log;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ServiceLoader<I> {
    private static final String TAG = "WMRouter";
    /** The package of the generated registrations (the build plugin's ServiceInit_* classes). */
    private static final String GENERATED_PACKAGE = "com.sankuai.waimai.router.generated.service";

    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean initDone;

    private final Map<String, Class<?>> impls = new LinkedHashMap<>();
    private final Map<String, Boolean> singletonKeys = new HashMap<>();

    private ServiceLoader() {
    }

    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass,
                                        boolean singleton) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        loader.impls.put(key, implementClass);
        loader.singletonKeys.put(key, singleton);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        lazyInit();
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        return (ServiceLoader<T>) loader;
    }

    /** Returns the implementation registered under key, or null when there is none. */
    public synchronized I get(String key) {
        return create(key);
    }

    /** Every registered implementation, in registration order; those that fail to build are left out. */
    public synchronized List<I> getAll() {
        List<I> list = new ArrayList<>();
        for (String key : impls.keySet()) {
            I service = create(key);
            if (service != null) {
                list.add(service);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private I create(String key) {
        Class<?> cls = impls.get(key);
        if (cls == null) {
            return null;
        }
        boolean singleton = Boolean.TRUE.equals(singletonKeys.get(key));
        try {
            if (singleton) {
                Object instance = SINGLETONS.get(cls);
                if (instance == null) {
                    instance = cls.getDeclaredConstructor().newInstance();
                    SINGLETONS.put(cls, instance);
                }
                return (I) instance;
            }
            return (I) cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + cls.getName(), e);
            return null;
        }
    }

    /**
     * The build plugin writes one aggregator that calls every ServiceInit_*.init(); here the same
     * classes are found on the class path, in the generated package, and run once in name order.
     */
    private static void lazyInit() {
        if (initDone) {
            return;
        }
        initDone = true;
        List<String> names = new ArrayList<>();
        String dir = GENERATED_PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = ServiceLoader.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        addInitName(names, file.getName());
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String entry = e.nextElement().getName();
                        if (entry.startsWith(dir + "/") && entry.indexOf('/', dir.length() + 1) < 0) {
                            addInitName(names, entry.substring(dir.length() + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot list " + GENERATED_PACKAGE, e);
        }
        Collections.sort(names);
        for (String name : names) {
            try {
                Class.forName(GENERATED_PACKAGE + "." + name).getMethod("init").invoke(null);
            } catch (Throwable e) {
                Log.e(TAG, "cannot run " + name + ".init", e);
            }
        }
    }

    private static void addInitName(List<String> names, String fileName) {
        if (fileName.startsWith("ServiceInit_") && fileName.endsWith(".class") && !fileName.contains("$")) {
            String name = fileName.substring(0, fileName.length() - ".class".length());
            if (!names.contains(name)) {
                names.add(name);
            }
        }
    }
}
