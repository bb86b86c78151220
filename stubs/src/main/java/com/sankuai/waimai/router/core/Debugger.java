// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry here serves; written from
// its callers in this tree (com/cytavel/router, the generated init classes).
package com.sankuai.waimai.router.core;

public class Debugger {
    static boolean enableLog;
    static boolean enableDebug;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }
}
