/*
 * Keeps a process-wide map of named log pools and the root directory they live under, and forwards
 * events to the platform service. init should run before the first getPool call, because each new
 * LogPool builds its directory from getRootDir, which is null until then. The root prefers the
 * app's external files subdirectory and falls back to a subdirectory of the cache dir. If neither
 * can be created, rootDir ends up null.
 */
package com.cytavel.hlog;

import android.content.Context;
import android.util.Log;

import com.cytavel.bifrost.services.BiFrostServiceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HLogRegistry {

    public static final String TAG = "hlog";
    private static final String LOG_DIR_NAME = "hlog";

    /**
     * Pools are created lazily, one per id, and never removed. Access goes through the class lock
     * held by getPool.
     */
    private static HashMap<String, LogPool> pools = new HashMap<>();
    private static String rootDir;

    public static LogPool getDefaultPool() {
        return getPool("std");
    }

    /**
     * The whole method holds the class lock, so two threads asking for the same new id get one
     * shared pool. A repeated id returns the existing pool.
     */
    public static synchronized LogPool getPool(String loggerId) {
        if (!pools.containsKey(loggerId)) {
            synchronized (HLogRegistry.class) {
                if (!pools.containsKey(loggerId)) {
                    pools.put(loggerId, new LogPool(loggerId));
                }
            }
        }
        return pools.get(loggerId);
    }

    private static void initRootDir(Context context) {
        boolean success = false;
        File externalFilesDir = context.getExternalFilesDir(LOG_DIR_NAME);
        if (externalFilesDir != null) {
            success = useRootDir(externalFilesDir.getAbsolutePath());
        }

        // Reached when external storage returned null or its directory could not be made.
        if (!success) {
            success = useRootDir(new File(context.getCacheDir(), LOG_DIR_NAME).getAbsolutePath());
        }
        if (!success) {
            rootDir = null;
        }

        Log.d(TAG, "hlog root dir = " + rootDir);
    }

    /**
     * Accepts an existing directory as it is, or creates it with its parents. The static rootDir
     * is set only on success, so a failed attempt leaves the previous value.
     */
    private static boolean useRootDir(String rootDir) {
        boolean result = false;
        if (rootDir != null && !rootDir.isEmpty()) {
            File dir = new File(rootDir);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Log.d(TAG, "Failed to create the working directory. path = " + rootDir);
                } else {
                    HLogRegistry.rootDir = rootDir;
                    result = true;
                }
            } else {
                HLogRegistry.rootDir = rootDir;
                result = true;
            }

        }
        return result;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static void init(Context context) {
        initRootDir(context);
    }

    public static void reportToPaaS(String event, Map<String, String> values) {
         BiFrostServiceManager.getBiFrostService().logTomPaaS(event, values);
    }
}
