/*
 * Static entry point: init passes the context to EnvironmentDbHelper, and getLogger exposes one
 * replaceable shared Logger. enableLogging and enableTracing change whichever logger is current,
 * so a later setLogger call discards those settings.
 */
package com.cytavel.android.component.envrionment;

import android.content.Context;

import com.cytavel.android.component.logger.core.LegacyLogger;
import com.cytavel.android.component.logger.core.Logger;

import app.ralbetor.EnvironmentDbHelper;

public class EnvironmentManager {

    private static Logger logger = new LegacyLogger("HLEnvironmentManager::");

    public static void init(Context context) {
        EnvironmentDbHelper.init(context);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void enableLogging() {
        getLogger().setEnabled(true);
    }

    public static void enableTracing() {
        getLogger().setShowLocation(true);
    }

    public static void setLogger(Logger logger) {
        EnvironmentManager.logger = logger;
    }

}
