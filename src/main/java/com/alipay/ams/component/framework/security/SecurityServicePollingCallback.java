package com.alipay.ams.component.framework.security;

/**
 * Receives the device-security values a page polls for, as JSON text.
 */
public interface SecurityServicePollingCallback {

    void respApdidToken(String tokenJson);

    void respEnvInfoWithSecurityCode(String envInfoJson);
}
