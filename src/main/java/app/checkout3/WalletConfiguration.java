/*
 * Configuration for the wallet checkout that keeps its service callback in its own public field,
 * which the overridden AppConfig getter and setter read and write. Its toString shows only the
 * locale.
 */
package app.checkout3;

import java.util.Locale;

import config.AppConfig;
import bridge3.ServiceCallback;

public class WalletConfiguration extends AppConfig {

    public ServiceCallback checkoutConfig;

    public WalletConfiguration(Locale locale) {
        super(locale);
    }

    @Override
    public ServiceCallback getServiceCallback() {
        return checkoutConfig;
    }

    @Override
    public void setServiceCallback(ServiceCallback obj) {
        this.checkoutConfig = obj;
    }

    @Override
    public String toString() {
        return "AMSAlipayPlusWalletConfiguration{" +
                ", mLocale=" + locale +
                '}';
    }
}
