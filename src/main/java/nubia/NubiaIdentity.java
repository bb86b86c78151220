/*
 * Static accessors for identity values. Each one calls Utils.rL with an array of a null receiver,
 * the caller's arguments and two trailing numbers, then casts the returned Object.
 */
package nubia;

import android.content.Context;
import android.net.Uri;

import com.netease.nis.sdkwrapper.Utils;

public class NubiaIdentity {
    private static final String TAG = "NubiaLog";
    private static Uri identityUri = Uri.parse("content://cn.nubia.identity/identity");

    public static String getIdentity(Context context, String key) {
        return (String) Utils.rL(new Object[]{null, context, key, 75, 1606976968547L});
    }

    public static String getDeviceIdentity(Context context) {
        return (String) Utils.rL(new Object[]{null, context, 76, 1606976968548L});
    }

    public static String getIdentityForKey(Context context, String key) {
        return (String) Utils.rL(new Object[]{null, context, key, 77, 1606976968549L});
    }

    public static boolean isAvailable(Context context) {
        // Unboxing the cast Boolean throws NullPointerException if rL returns null.
        return ((Boolean) Utils.rL(new Object[]{null, context, 78, 1606976968550L})).booleanValue();
    }
}
