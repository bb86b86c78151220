// Stand-in for the device-security SDK's configuration (APSecuritySdk, vendor native library, not
// served): the gateway, environment and workspace settings the SDK is started with.
package com.alipay.alipaysecuritysdk.common.config;

import java.util.Map;

public final class Configuration {
    public final String gateway;
    public final int env;
    public final Map<String, String> extParams;
    public final boolean debug;
    public final String version;

    private Configuration(String gateway, int env, Map<String, String> extParams, boolean debug, String version) {
        this.gateway = gateway;
        this.env = env;
        this.extParams = extParams;
        this.debug = debug;
        this.version = version;
    }

    public static Configuration createConfiguration(String gateway, int env, Map<String, String> extParams, boolean debug, String version) {
        return new Configuration(gateway, env, extParams, debug, version);
    }
}
