// Stand-in for Adyen Checkout Android (com.adyen.checkout 4.9.1, not served by Maven Central).
// A payment method's merchant configuration (Google Pay's merchant and gateway merchant ids).
package com.adyen.checkout.components.model.paymentmethods;

public class Configuration {
    private String merchantId;
    private String gatewayMerchantId;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setGatewayMerchantId(String gatewayMerchantId) {
        this.gatewayMerchantId = gatewayMerchantId;
    }
}
