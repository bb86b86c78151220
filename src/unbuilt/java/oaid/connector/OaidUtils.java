/*
 * Reads device identifiers through the IdClient singleton, which keeps the last OAID, VAID and
 * AAID in static fields. Each getter returns the cached value when there is one. Otherwise it
 * calls queryId with a type code (0 for OAID, 1 for VAID, 2 for AAID) and reads the field again.
 * initialize records once whether the HeyTap OpenID package is installed, and isSupportedDevice
 * asks DeviceSupport about the current application.
 */
package oaid.connector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

import device.DeviceSupport;
import idclient.IdClient;

public class OaidUtils {
    public static boolean heyTapAvailable;
    public static boolean initialized;

    /**
     * Unlike the other getters, this path registers an observer whenever none exists, even if the
     * query left oaid null. A null IdClient yields null.
     */
    public static String getOaid(Context context) {
        IdClient supplier = IdClient.getInstance(context);
        String oaid = null;
        if (supplier != null) {
            oaid = IdClient.oaid;
            if (oaid == null) {
                supplier.queryId(0, null);
                if (IdClient.oaidObserver == null) {
                    IdClient.registerObserver(IdClient.appContext, 0, null);
                }
                oaid = IdClient.oaid;
            }
        }
        return oaid;
    }

    /**
     * Returns null when IdClient is unavailable or the API level is 28. A type 2 observer is
     * registered only when a query has produced a value and none is registered yet.
     */
    public static String getAaid(Context context) {
        IdClient supplier = IdClient.getInstance(context);
        if (supplier == null || Build.VERSION.SDK_INT == 28) {
            return null;
        }
        String aaid = IdClient.aaid;
        if (aaid == null) {
            String packageName = IdClient.appContext.getPackageName();
            supplier.queryId(2, packageName);
            if (IdClient.aaidObserver == null && IdClient.aaid != null) {
                IdClient.registerObserver(IdClient.appContext, 2, packageName);
            }
            aaid = IdClient.aaid;
        }
        return aaid;
    }

    /**
     * Mirrors getAaid with type code 1, and shares its API 28 exclusion and its observer rule.
     */
    public static String getVaid(Context context) {
        IdClient supplier = IdClient.getInstance(context);
        if (supplier == null || Build.VERSION.SDK_INT == 28) {
            return null;
        }
        String vaid = IdClient.vaid;
        if (vaid == null) {
            String packageName = IdClient.appContext.getPackageName();
            supplier.queryId(1, packageName);
            if (IdClient.vaidObserver == null && IdClient.vaid != null) {
                IdClient.registerObserver(IdClient.appContext, 1, packageName);
            }
            vaid = IdClient.vaid;
        }
        return vaid;
    }

    /**
     * Queries the VAID for the given package instead of the app's own, and skips the API 28 check.
     * The cached vaid is returned whichever package it was fetched for.
     */
    public static String getVaidForPackage(Context context, String str) {
        IdClient supplier = IdClient.getInstance(context);
        if (supplier == null) {
            return null;
        }
        String vaid = IdClient.vaid;
        if (vaid == null) {
            supplier.queryId(1, str);
            if (IdClient.vaidObserver == null && IdClient.vaid != null) {
                IdClient.registerObserver(IdClient.appContext, 1, str);
            }
            vaid = IdClient.vaid;
        }
        return vaid;
    }

    /**
     * AAID counterpart of getVaidForPackage, with the same package argument and cache behaviour.
     */
    public static String getAaidForPackage(Context context, String str) {
        IdClient supplier = IdClient.getInstance(context);
        if (supplier == null) {
            return null;
        }
        String aaid = IdClient.aaid;
        if (aaid == null) {
            supplier.queryId(2, str);
            if (IdClient.aaidObserver == null && IdClient.aaid != null) {
                IdClient.registerObserver(IdClient.appContext, 2, str);
            }
            aaid = IdClient.aaid;
        }
        return aaid;
    }

    /**
     * Only the first call does any work, because initialized is set at its end. Later calls keep
     * that first result even if the package is later installed or removed.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            Context appContext = resolveContext(context);
            boolean available = false;
            // Available when the HeyTap OpenID package is installed with version code 1 or higher
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo("com.heytap.openid", 0);
                if (packageInfo != null && packageInfo.versionCode >= 1) {
                    available = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            heyTapAvailable = available;
            initialized = true;
        }
    }

    /**
     * Prefers the application context, and returns the argument itself, null included, when it has
     * none.
     */
    public static Context resolveContext(Context context) {
        return (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    }

    /**
     * Obtains the current Application from ActivityThread by reflection. Any failure there makes
     * the result false without consulting DeviceSupport.
     */
    public static final boolean isSupportedDevice() {
        Context application = null;
        try {
            Method currentApplicationMethod = Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]);
            currentApplicationMethod.setAccessible(true);
            application = (Context) currentApplicationMethod.invoke(null, new Object[0]);
        } catch (Exception ex) {
            ex.toString();
        }
        return application == null ? false : DeviceSupport.getInstance().isSupported(application, false);
    }
}
