/*
 * ID provider that registers the app's package with ZteHelper on construction when a package name
 * exists, and forwards every method to Utils.rL. ZteResultListener uses the static accessors to
 * read the helper and to store the flag and three token values. isSupported, init and release are
 * the BaseIdProvider overrides.
 */
package netease.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nis.sdkwrapper.Utils;

import oaid.BaseIdProvider;

public class ZteSdkWrapper extends BaseIdProvider {

    private static final String TAG = "SDK call Zte: ";
    private ZteHelper helper;
    private Context context;
    private String packageName;

    public ZteSdkWrapper(Context paramContext) {
        context = paramContext;
        packageName = context.getPackageName();
        // A null or empty package name skips registration, though the wrapper is still built.
        if (!TextUtils.isEmpty(packageName)) {
            ZteHelper.register(context, packageName);
        }
    }

    public static boolean applyFlag(ZteSdkWrapper wrapper, boolean flag) {
        // Slot 0 stays null here, unlike the instance methods that put this first; slot 1 holds
        // the wrapper, then the argument, a fixed int and a long. Unboxing a null result throws
        // NullPointerException.
        Object[] args = new Object[5];
        args[1] = wrapper;
        args[2] = flag;
        args[3] = 125;
        args[4] = 1606976968597L;
        return (Boolean) Utils.rL(args);
    }

    public static ZteHelper getHelper(ZteSdkWrapper wrapper) {
        Object[] args = new Object[4];
        args[1] = wrapper;
        args[2] = 126;
        args[3] = 1606976968598L;
        return (ZteHelper) Utils.rL(args);
    }

    public static String saveAccessToken(ZteSdkWrapper wrapper, String value) {
        Object[] args = new Object[5];
        args[1] = wrapper;
        args[2] = value;
        args[3] = 127;
        args[4] = 1606976968599L;
        return (String) Utils.rL(args);
    }

    public static String saveRefreshToken(ZteSdkWrapper wrapper, String value) {
        Object[] args = new Object[5];
        args[1] = wrapper;
        args[2] = value;
        args[3] = 128;
        args[4] = 1606976968600L;
        return (String) Utils.rL(args);
    }

    public static String saveDeviceId(ZteSdkWrapper wrapper, String value) {
        Object[] args = new Object[5];
        args[1] = wrapper;
        args[2] = value;
        args[3] = 129;
        args[4] = 1606976968601L;
        return (String) Utils.rL(args);
    }

    @Override
    public boolean isSupported() {
      // As in applyFlag, a null result fails when unboxed to boolean.
      return (Boolean) Utils.rL(new Object[]{this,131, 1606976968603L});
    }

    @Override
    public void init() {
        Utils.rL(new Object[]{this,130, 1606976968602L});
    }

    @Override
    public void release() {
      Utils.rL(new Object[]{this,132, 1606976968604L});
    }
}
