/*
 * Resolves an identifier provider class by reflection once, when this class loads, and keeps the
 * class, an instance and its three Context-taking getters in static fields. The public lookups and
 * the support check each pack their arguments into an Object array for Utils.rL and cast its
 * result. Apart from those static fields they keep no state of their own.
 */
package oaid.provider;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

import java.lang.reflect.Method;

/**
 * Method bodies run inside the SDK wrapper; each array holds the receiver,
 * the arguments, a method id and a tag.
 */
public class OaidProvider {
    private static final String MANAGER_NAME = "IdentifierManager";

    private static Class<?> providerClass;
    private static Object providerInstance;
    private static Method getOaidMethod;
    private static Method getVaidMethod;
    private static Method getAaidMethod;

    static {
        // Class lookup and instantiation share one try block. If the class exists but cannot be
        // instantiated, providerInstance stays null while the methods below are still resolved.
        try {
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            providerInstance = providerClass.newInstance();
        } catch (Exception ignore) {
        }
        // Each getter is resolved in its own try block, so a missing method leaves only its own
        // field null. All three stay null when the class was not found.
        try {
            if (providerClass != null) {
                getOaidMethod = providerClass.getMethod("getOAID", Context.class);
            }
        } catch (Exception ignore) {
        }
        try {
            if (providerClass != null) {
                getVaidMethod = providerClass.getMethod("getVAID", Context.class);
            }
        } catch (Exception ignore) {
        }
        try {
            if (providerClass != null) {
                getAaidMethod = providerClass.getMethod("getAAID", Context.class);
            }
        } catch (Exception ignore) {
        }
    }

    public static String getOaid(Context context) {
        return (String) Utils.rL(new Object[]{null, context, 98, 1606976968570L});
    }

    public static String getVaid(Context context) {
        return (String) Utils.rL(new Object[]{null, context, 99, 1606976968571L});
    }

    public static String getAaid(Context context) {
        return (String) Utils.rL(new Object[]{null, context, 100, 1606976968572L});
    }

    public static String getUdid(Context context) {
        return (String) Utils.rL(new Object[]{null, context, 101, 1606976968573L});
    }

    private static String invokeIdMethod(Context context, Method method) {
        return (String) Utils.rL(new Object[]{null, context, method, 102, 1606976968574L});
    }

    public static boolean isSupported() {
        return (Boolean) Utils.rL(new Object[]{null, 103, 1606976968575L});
    }
}
