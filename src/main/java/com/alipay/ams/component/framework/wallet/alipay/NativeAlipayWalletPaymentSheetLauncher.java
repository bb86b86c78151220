/*
 * Wraps the AlipayPlusClient payment sheet behind PaymentSheetHandler and checks by class name
 * that the client library is present before touching it. The constructor sets the client's
 * language from the wallet locale and routes the client's log output to AlipayLog, or reports an
 * error when the class is absent. showPaymentSheet opens the sheet and forwards each sheet event's
 * name and message to the wallet configuration's event callback.
 */
package com.alipay.ams.component.framework.wallet.alipay;

import android.content.Context;

import com.alipay.plus.webview.kit.log.AlipayLog;
import com.iap.alipayplusclient.AlipayPlusClient;
import com.iap.basic.alipay.LogService;
import com.iap.basic.alipay.config.IAPConfiguration;
import com.iap.cashier.callback.IAPPaymentSheetEventCallback;
import com.iap.cashier.data.model.IAPPaymentSheetEvent;

import java.util.Map;

import app.checkout3.WalletConfiguration;

import app.pay.util.CallbackUtils;

import util.ClassUtils;

import monitoring.MonitorReporter;

import payment.PaymentSheetHandler;

public class NativeAlipayWalletPaymentSheetLauncher implements PaymentSheetHandler {
    private static final String TAG = "NativeProxyWalletLauncherTag";
    /**
     * Class name probed at runtime by both checks below; it is a public mutable static, so
     * changing it changes what both look for.
     */
    public static String ALIPAYPLUSCLIENT_CLASS = "com.iap.alipayplusclient.AlipayPlusClient";

    private WalletConfiguration mConfiguration;
    public NativeAlipayWalletPaymentSheetLauncher(WalletConfiguration configuration) {
        AlipayLog.verbose(TAG, "NativeProxyWalletLauncher: ");
        this.mConfiguration = configuration;
        // When the class is missing, no configuration or log hook is installed, and
        // showPaymentSheet later returns false.
        if (!ClassUtils.isClassAvailable(ALIPAYPLUSCLIENT_CLASS)) {
            MonitorReporter.reportError("showPaymentSheet", "AlipayPlusClient not exist");
        } else {
            IAPConfiguration iapConfiguration = new IAPConfiguration();
            iapConfiguration.language = configuration.getLocale().toString();
            // The configuration and logService are static on AlipayPlusClient, so the most
            // recently constructed launcher sets them for the whole process.
            AlipayPlusClient.setConfiguration(iapConfiguration);

            AlipayPlusClient.logService = new LogService() {
                @Override
                public void log(String s, Map<String, String> map) {
                    AlipayLog.info(TAG, s + " ,map " + map);
                }
            };
        }
    }

    @Override
    public boolean showPaymentSheet(Context context, String paymentSheetData) {
        if (!ClassUtils.isClassAvailable(ALIPAYPLUSCLIENT_CLASS)) {
            AlipayLog.warn(TAG, "showPaymentSheet: AlipayPlusClient not exist ");
            return false;
        }
        AlipayLog.debug(TAG, "showPaymentSheet: paymentData " + paymentSheetData);
        try {
            AlipayPlusClient.showPaymentSheet(context,
                    paymentSheetData,
                    new IAPPaymentSheetEventCallback<IAPPaymentSheetEvent>() {
                        @Override
                        public void onSheetEvent(IAPPaymentSheetEvent iapPaymentSheetEvent) {
                            AlipayLog.warn(TAG,
                                    String.format("onSheetEvent: name=%s,message=%s", iapPaymentSheetEvent.name, iapPaymentSheetEvent.message));
                            // Each event goes to the configuration held from construction, with no
                            // extra data.
                            CallbackUtils.reportEventCallbackDefault(mConfiguration, iapPaymentSheetEvent.name, iapPaymentSheetEvent.message, null);
                        }
                    });
        } catch (Exception ex) {
            MonitorReporter.reportException("NativeAlipayWalletLauncher.showPaymentSheet", ex);
            return false;
        }
        return true;
    }
}
