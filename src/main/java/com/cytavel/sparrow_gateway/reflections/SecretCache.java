package com.cytavel.sparrow_gateway.reflections;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds the classes listed for a type in META-INF/services/&lt;type name&gt; (one class name a
 * line, '#' starts a comment), without creating them. Names that can't be loaded or that are not
 * of the type are skipped.
 */
class SecretCache {

    static <T> List<Class<T>> loadClasses(Class<T> type, ClassLoader loader) {
        List<Class<T>> classes = new ArrayList<>();
        try {
            Enumeration<URL> files = loader.getResources("META-INF/services/" + type.getName());
            while (files.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int comment = line.indexOf('#');
                        String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
                        if (name.isEmpty()) {
                            continue;
                        }
                        try {
                            Class<?> clazz = Class.forName(name, false, loader);
                            if (type.isAssignableFrom(clazz) && !classes.contains(clazz)) {
                                classes.add((Class<T>) clazz);
                            }
                        } catch (ClassNotFoundException | LinkageError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classes;
    }
}
