/*
 * Wraps another ThreadFactory and renames the threads it creates so their names carry a fixed
 * prefix.
 */
package com.cytavel.hiubt.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private String namePrefix;
    private ThreadFactory delegate;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.delegate = Executors.defaultThreadFactory();
    }

    public NamedThreadFactory(String namePrefix, ThreadFactory delegate) {
        this.namePrefix = namePrefix;
        this.delegate = delegate;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);
        // Names already starting with the prefix are kept; others become prefix, underscore and
        // thread id, so prefix ubt and id 42 give ubt_42.
        if (!thread.getName().startsWith(namePrefix)) {
            thread.setName(namePrefix + "_" + thread.getId());
        }
        return thread;
    }
}
