// Stand-in for the NetEase sdkwrapper's Utils (com.netease.nis.sdkwrapper, a protected native
// library not served by Maven Central). In the decompiled OAID code, method bodies and constants are
// hidden behind rL(new Object[]{..., id, key}) and run inside that native library. They are not
// decoded or rebuilt here: rL does nothing and answers null, so the vendor suppliers that rely on
// it return nothing (and those that unbox its answer fail).
package com.netease.nis.sdkwrapper;

public class Utils {
    public static Object rL(Object[] args) {
        return null;
    }
}
