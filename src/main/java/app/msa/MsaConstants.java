/*
 * Holds intent action strings for binding to and starting a service, the key for a package-name
 * parameter, and a debug flag fixed at false.
 */
package app.msa;

public class MsaConstants {

    public static final boolean DEBUG_ENABLED = false;

    // common
    public static final String ACTION_BIND_SERVICE = "com.bun.msa.action.bindto.service";
    public static final String ACTION_START_SERVICE = "com.bun.msa.action.start.service";
    public static final String PARAM_PKG_NAME = "com.bun.msa.param.pkgname";

}
