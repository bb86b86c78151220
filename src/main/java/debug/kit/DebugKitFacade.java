/*
 * Static entry point that forwards debug-tool calls to a pluggable Delegate and Initializer held
 * in static fields. Callers install implementations with setInitializer and setDelegate, and a
 * later call replaces the earlier one. Until a delegate is set, the lifecycle calls do nothing and
 * each flag or string query returns its input unchanged.
 */
package debug.kit;

import android.app.Application;
import android.content.Context;

public class DebugKitFacade {

    public static void setInitializer(Initializer i) {
        initializer = i;
    }

    public static void setDelegate(Delegate d) {
        delegate = d;
    }

    /**
     * With no delegate this boxes defValue and returns it, so primaryFlag(true) gives TRUE.
     * Otherwise the delegate's answer replaces the default entirely.
     */
    public static Boolean primaryFlag(boolean defValue) {
        Boolean result = defValue;
        if (delegate != null) {
            result = delegate.primaryFlag(defValue);
        }
        return result;
    }

    public static Boolean secondaryFlag(boolean defValue) {
        Boolean result = defValue;
        if (delegate != null) {
            result = delegate.secondaryFlag(defValue);
        }
        return result;
    }

    public static Boolean tertiaryFlag(boolean defValue) {
        Boolean result = defValue;
        if (delegate != null) {
            result = delegate.tertiaryFlag(defValue);
        }
        return result;
    }

    /**
     * Returns src itself, null included, when no delegate is set.
     */
    public static String transformString(String src) {
        String dst = src;
        if (delegate != null) {
            dst = delegate.transformString(src);
        }
        return dst;
    }

    /**
     * Only the Initializer is used here. Nothing happens until setInitializer has been given a
     * non-null value.
     */
    public static void initialize(Context context) {
        if (initializer != null) {
            initializer.initialize(context);
        }
    }

    /**
     * attach, start and stop go to the delegate alone and are skipped without error when none is
     * set.
     */
    public static void attach(Application application) {
        if (delegate != null) {
            delegate.attach(application);
        }
    }

    public static void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    public static void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    public interface Initializer {
        void initialize(Context context);
    }

    /**
     * Implementations must supply all seven methods, and the facade passes each argument through
     * unchanged.
     */
    public interface Delegate {
        void attach(Application application);

        void start();

        void stop();

        boolean primaryFlag(boolean defValue);

        boolean secondaryFlag(boolean defValue);

        boolean tertiaryFlag(boolean defValue);

        String transformString(String src);
    }

    private static Initializer initializer;
    private static Delegate delegate;
}
