// Stand-in for the missing classes of the hybrid JS bridge library (com.dalbelio.hybrid /
// com.carykey.hybrid), which no registry here serves; written from the given classes of
// com/dalbelio/hybrid and the @HybridService classes that use them.
package com.dalbelio.hybrid;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The index of hybrid services: every resource META-INF/services/com.dalbelio.hybrid.BaseHybridService
 * on the class path, one class name a line (# starts a comment). A part adds its @HybridService
 * class with one line there. Names whose class is not in the build are left out.
 */
public class HybridServiceLoader {
    private static final String TAG = "Hybrid";

    public static List<Class<?>> load(Class<?> base, ClassLoader classLoader) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Enumeration<URL> urls = classLoader.getResources("META-INF/services/" + base.getName());
            while (urls.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int comment = line.indexOf('#');
                        String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                        if (name.isEmpty()) {
                            continue;
                        }
                        try {
                            Class<?> cls = Class.forName(name, false, classLoader);
                            if (base.isAssignableFrom(cls) && !classes.contains(cls)) {
                                classes.add(cls);
                            }
                        } catch (ClassNotFoundException e) {
                            Log.w(TAG, "hybrid service not in the build: " + name);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the hybrid service index", e);
        }
        return classes;
    }
}
