/*
 * Builds the URL of the double-FA H5 page and tells whether a session is a bank-transfer quick
 * pay. buildDoubleFaUrl starts from the environment base URL given by getBaseUrl. The session's
 * double-FA config may replace that URL, and an explicit "__doubleFaUrl__" setting may replace it
 * again. The params are then appended as an encoded query string.
 */
package app.payment.url;

import android.text.TextUtils;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.pay.util.CheckoutUtils;

import app.checkout2.ResourceConstants;

import config.AppConfig;

import session.SessionConfig;

public class DoubleFaUrl {

    /**
     * Maps h5Env to a host. "dev" and "pre" each get their own constant, while "prod", an empty
     * value and any unknown value fall back to ELEMENT_BASE_URL.
     */
    public static String getBaseUrl(AppConfig config) {
        String h5Env = config.getString("h5Env");
        if(TextUtils.isEmpty(h5Env)){
            h5Env = "prod";
        }
        String h5BaseUrl = ResourceConstants.ELEMENT_BASE_URL;
        switch (h5Env) {
            case "dev":
                h5BaseUrl = ResourceConstants.COMPONENT_BASE_URL;
                break;
            case "pre":
                h5BaseUrl = ResourceConstants.PORTAL_URL;
                break;
            case "prod":
            default:
                break;
        }
        return h5BaseUrl + "/easysafepay/pages/double-fa/index.html";
    }

    public static String buildDoubleFaUrl(AppConfig env, HashMap<String, String> params, SessionConfig payerConfig){
        String postTransferUrl = getBaseUrl(env);
        if(payerConfig.getPaymentConfig() != null && payerConfig.getPaymentConfig().getDoubleFaConfig() != null){
            // A failure here, such as a missing payment session or method type, is logged and the
            // base URL is kept.
            try {
                String paymentMethodType = payerConfig.getPaymentSession().getPaymentMethodType().getValue();
                postTransferUrl = CheckoutUtils.getDoubleFa(payerConfig.getPaymentConfig().getDoubleFaConfig(), paymentMethodType);
            } catch (Exception e) {
                AlipayLog.warn("getDoubleFAUrl failed", e.getMessage());
            }
        }

        String doubleFaUrl = env.getString("__doubleFaUrl__"); // 指定了地址时优先使用
        if(!TextUtils.isEmpty(doubleFaUrl)){
            postTransferUrl = doubleFaUrl;
        }

        StringBuilder queryStr = new StringBuilder();
        try {
            // Pairs come out in HashMap iteration order, so the order is not fixed. A null or
            // empty value gives "key=", so {"a":"x y","b":""} can give "a=x+y&b=". Empty params
            // leave the URL ending in "?".
            for(Map.Entry<String, String> entry: params.entrySet()){
                if(queryStr.length() != 0){
                    queryStr.append("&");
                }
                queryStr.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                queryStr.append("=");
                if(!TextUtils.isEmpty(entry.getValue())) {
                    queryStr.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return postTransferUrl + "?" + queryStr.toString();
    }

    public static boolean isBankTransferQuickPay(SessionConfig config){
        return "BANKTRANSFER_QUICKPAY".equals(config.getPaymentSession().getPaymentMethodType().getValue())
                && config.isQuickPayEnabled()
                && "APM".equals(config.getPaymentSession().getPaymentMethodCategory().getValue());
    }
}
