/*
 * Passes a Context and a string to Utils.rL along with fixed extra arguments, and casts the
 * returned object to String.
 */
package app.nativebridge;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

public class NativeBridge {
    // handled by the wrapped native code
    public static String callNativeString(Context context, String str) {
        return (String) Utils.rL(new Object[]{null, context, str, 134, 1606976968606L});
    }
}
