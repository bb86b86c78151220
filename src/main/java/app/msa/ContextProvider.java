/*
 * Provides static getters for Context objects and a setter. Each one packs its arguments into an
 * array together with a selector int and a long, and delegates to Utils.rL. The getters cast the
 * result to Context, so which context comes back is decided inside Utils.rL.
 */
package app.msa;

import android.content.Context;

import com.netease.nis.sdkwrapper.Utils;

public class ContextProvider {

    private static Context appContext;

    public static Context getPrimaryContext() {
        Object[] args = new Object[3];
        args[1] = 2;
        args[2] = 1606976968474L;
        return (Context) Utils.rL(args);
    }

    public static Context getSecondaryContext() {
        Object[] args = new Object[3];
        args[1] = 3;
        args[2] = 1606976968475L;
        return (Context) Utils.rL(args);
    }

    public static Context getTertiaryContext() {
        Object[] args = new Object[3];
        args[1] = 4;
        args[2] = 1606976968476L;
        return (Context) Utils.rL(args);
    }

    public static void setAppContext(Context context) {
        Object[] args = new Object[4];
        args[1] = context;
        args[2] = 5;
        args[3] = 1606976968477L;
        Utils.rL(args);
    }
}
