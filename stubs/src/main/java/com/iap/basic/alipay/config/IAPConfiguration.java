// Stand-in for the Alipay+ client's configuration (private repository, not served).
package com.iap.basic.alipay.config;

public class IAPConfiguration {
    public String language;
}
