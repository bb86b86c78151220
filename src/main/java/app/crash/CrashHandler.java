/*
 * Installs a process-wide uncaught-exception handler that reports each crash message through the
 * analysis reporter, then passes the throwable to the default handler that was in place before.
 * getInstance lazily builds one instance with double-checked locking. init must run first, because
 * it stores the Context that restartApp uses and captures the earlier handler.
 */
package app.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.cytavel.anole.analysis.AndroidAnalysisReporter;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object.
     */
    private static volatile CrashHandler instance;
    private Context context;

    private static volatile Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    private CrashHandler() {
        super();
    }

    public void init(Context context) {
        this.context = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void restartApp() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Report the crash, then always hand over to the previously installed handler
        try {
            JSONObject obj=new JSONObject();
            // A null message makes Android's JSONObject.put drop the key.
            obj.put("app_crashed_reason",ex.getMessage());
            AndroidAnalysisReporter.trackCrash("AppCrash",obj);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Null when no default handler existed at init, so reporting is all that happens.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            }
        }
    }
}
