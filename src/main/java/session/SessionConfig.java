package session;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import auth.AuthUrlInfo;
import checkoutmodel.CheckoutRequest;
import checkoutmodel.PaymentInfo;
import checkoutmodel.ProductConfig;
import hybrid.HybridNativeClient;
import model.SecurityInitParam;
import monitoring.MonitorReporter;

/**
 * The payment session the merchant's server hands to createComponent: the session data string is
 * a JSON object, as text or Base64 of the text. Its "paymentSessionConfig" section names the
 * product, the payment method and the merchant; the other sections carry the payment detail, the
 * security and auth settings and the flags that steer the flow. Every getter reads the key of its
 * own name; a missing section reads as null and a missing flag as false.
 */
public class SessionConfig {

    public final String sessionData;
    public final JSONObject data;

    public SessionConfig(String sessionData, JSONObject data) {
        this.sessionData = sessionData;
        this.data = data;
    }

    /**
     * Null when the text is empty or holds no JSON object.
     */
    public static SessionConfig parse(String sessionData) {
        if (TextUtils.isEmpty(sessionData)) {
            return null;
        }
        String text = sessionData.trim();
        try {
            if (!text.startsWith("{")) {
                text = new String(Base64.decode(text, (text.indexOf('+') >= 0 || text.indexOf('/') >= 0) ? Base64.DEFAULT : Base64.DEFAULT | Base64.URL_SAFE), "UTF-8");
            }
            return new SessionConfig(sessionData, new JSONObject(text));
        } catch (Exception e) {
            MonitorReporter.reportException("SessionConfig.parse", e);
            return null;
        }
    }

    public static SessionConfig parse(String instanceId, String sessionData) {
        SessionConfig sessionConfig = parse(sessionData);
        if (sessionConfig == null) {
            MonitorReporter.reportErrorForApp(instanceId, "SessionConfig.parse", "sessionData is invalid");
        }
        return sessionConfig;
    }

    /**
     * A session is usable once it names its product scene.
     */
    public boolean isValid() {
        return getSessionConfig() != null && !TextUtils.isEmpty(getSessionConfig().getProduct().getScene());
    }

    public String getSessionData() {
        return sessionData;
    }

    public String getRawData() {
        return data.toString();
    }

    public JSONObject getPaymentSessionData() {
        return data;
    }

    public JSONObject toJson() {
        return data;
    }

    public JSONObject getSessionResult() {
        return data;
    }

    public String getConfigSummary() {
        return getSessionConfig() == null ? null : getSessionConfig().toJson().toString();
    }

    public HybridNativeClient getSessionConfig() {
        JSONObject json = data.optJSONObject("paymentSessionConfig");
        return json == null ? null : new HybridNativeClient(json);
    }

    public HybridNativeClient getPaymentSession() {
        return getSessionConfig();
    }

    public PaymentDetail getPaymentSessionInfo() {
        return getPaymentDetail();
    }

    public CheckoutRequest getCheckoutRequest() {
        return getSessionConfig() == null ? null : getSessionConfig().getCheckoutRequest();
    }

    public String getProductScene() {
        return getSessionConfig() == null ? null : getSessionConfig().getProduct().getScene();
    }

    public String getPaymentMethodType() {
        return getSessionConfig() == null ? null : getSessionConfig().getPaymentMethodType().getValue();
    }

    public PaymentMethod getPaymentMethod() {
        return getSessionConfig() == null ? null : getSessionConfig().getPaymentMethod();
    }

    public SecurityInitParam getSecurityInitParam() {
        return getSessionConfig() == null ? null : getSessionConfig().getSecurityInitParam();
    }

    public PaymentDetail getPaymentDetail() {
        JSONObject json = data.optJSONObject("paymentDetail");
        return json == null ? null : new PaymentDetail(json);
    }

    public PaymentDetail getPaymentInfo() {
        return getPaymentDetail();
    }

    public PaymentDetail getPaymentMethodInfo() {
        return getPaymentDetail();
    }

    public PaymentDetail getMerchantConfig() {
        return getPaymentDetail();
    }

    public PaymentDetail getCashierInfo() {
        return getPaymentDetail();
    }

    public ProductConfig getProductConfig() {
        JSONObject json = data.optJSONObject("productConfig");
        return json == null ? null : new ProductConfig(json);
    }

    public ProductConfig getSdkConfig() {
        return getProductConfig();
    }

    public PaymentConfig getPaymentConfig() {
        JSONObject json = data.optJSONObject("paymentConfig");
        return json == null ? null : new PaymentConfig(json);
    }

    public MetaData getMetaData() {
        JSONObject json = data.optJSONObject("metaData");
        return json == null ? null : new MetaData(json);
    }

    public LogSetting getLogSetting() {
        JSONObject json = data.optJSONObject("logSetting");
        return json == null ? null : new LogSetting(json);
    }

    public Environment getEnvironment() {
        JSONObject json = data.optJSONObject("environment");
        return json == null ? null : new Environment(json);
    }

    public RiskInfo getRiskInfo() {
        JSONObject json = data.optJSONObject("riskInfo");
        return json == null ? null : new RiskInfo(json);
    }

    public AuthConfig getAuthConfig() {
        JSONObject json = data.optJSONObject("authConfig");
        return json == null ? null : new AuthConfig(json);
    }

    public JSONObject getExtraData() {
        return data.optJSONObject("extraData");
    }

    public String getRoom() {
        return data.optString("room");
    }

    public String getOpenType() {
        return data.optString("openType");
    }

    public String getAutoDebitType() {
        return data.optString("autoDebitType");
    }

    public String getPayType() {
        return data.optString("payType");
    }

    // ---- product checks, from the product scene and the payment method category ----

    public boolean isEasyPay() {
        return "EASY_PAY".equals(getProductScene());
    }

    public boolean isAutoDebit() {
        return "AUTO_DEBIT".equals(getProductScene());
    }

    public boolean isVaulting() {
        return "VAULTING".equals(getProductScene());
    }

    public boolean isWalletChannel() {
        return getCheckoutRequest() != null && "WALLET".equals(getCheckoutRequest().getCategoryType());
    }

    public boolean isCashierChannel() {
        return getCheckoutRequest() != null && "CARD".equals(getCheckoutRequest().getCategoryType());
    }

    // ---- flags the session carries ----

    public boolean isV2() {
        return flag("v2");
    }

    public boolean isEnabled() {
        return flag("enabled");
    }

    public boolean isDisabled() {
        return flag("disabled");
    }

    public boolean isAmountConfirmRequired() {
        return flag("amountConfirmRequired");
    }

    public boolean isAuthenticated() {
        return flag("authenticated");
    }

    public boolean isAutoDebitWithToken() {
        return flag("autoDebitWithToken");
    }

    public boolean isBottomSheet() {
        return flag("bottomSheet");
    }

    public boolean isComplianceSkipped() {
        return flag("complianceSkipped");
    }

    public boolean isFastCheckout() {
        return flag("fastCheckout");
    }

    public boolean isFastSdkEnabled() {
        return flag("fastSdkEnabled");
    }

    public boolean isFastSdkHandled() {
        return flag("fastSdkHandled");
    }

    public boolean isFromFastSdk() {
        return flag("fromFastSdk");
    }

    public boolean isHalfScreen() {
        return flag("halfScreen");
    }

    public boolean isLoadingHidden() {
        return flag("loadingHidden");
    }

    public boolean isNativeMode() {
        return flag("nativeMode");
    }

    public boolean isNoRedirect() {
        return flag("noRedirect");
    }

    public boolean isQueryMode() {
        return flag("queryMode");
    }

    public boolean isQuickPayEnabled() {
        return flag("quickPayEnabled");
    }

    public boolean isRedirectEnabled() {
        return flag("redirectEnabled");
    }

    public boolean isRedirectMode() {
        return flag("redirectMode");
    }

    public boolean isRedirectable() {
        return flag("redirectable");
    }

    public boolean isRiskCheckEnabled() {
        return flag("riskCheckEnabled");
    }

    public boolean isSimpleMode() {
        return flag("simpleMode");
    }

    public boolean isSkipRedirect() {
        return flag("skipRedirect");
    }

    public boolean isSkipSdkQuery() {
        return flag("skipSdkQuery");
    }

    public boolean needsRedirect() {
        return flag("needsRedirect");
    }

    public boolean shouldRedirect() {
        return flag("shouldRedirect");
    }

    public final boolean flag(String key) {
        return data.optBoolean(key);
    }

    @Override
    public String toString() {
        return getRawData();
    }

    // ---- sections ----

    /**
     * The payment detail: the payment method, its URLs and the agreement the payer signs.
     */
    public static class PaymentDetail {
        public final JSONObject json;

        public PaymentDetail(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }

        public String getMerchantId() {
            return json.optString("merchantId");
        }

        public PaymentMethod getPaymentMethod() {
            JSONObject method = json.optJSONObject("paymentMethod");
            return method == null ? null : new PaymentMethod(method);
        }

        public PaymentInfo getPaymentInfo() {
            JSONObject info = json.optJSONObject("paymentInfo");
            return info == null ? null : new PaymentInfo(info);
        }

        public Agreement getAgreement() {
            JSONObject agreement = json.optJSONObject("agreement");
            return agreement == null ? null : new Agreement(agreement);
        }
    }

    public static class PaymentMethod {
        public final JSONObject json;

        public PaymentMethod(JSONObject json) {
            this.json = json;
        }

        public String getType() {
            return json.optString("type");
        }

        public String getCode() {
            return json.optString("code");
        }

        public String getPmt() {
            return json.optString("pmt");
        }

        public String getUrl() {
            return json.optString("url");
        }

        public UrlConfig getUrlConfig() {
            return new UrlConfig(json.optJSONObject("urlConfig"));
        }
    }

    /**
     * The page template for a payment method URL; null when the session has none.
     */
    public static class UrlConfig {
        public final JSONObject json;

        public UrlConfig(JSONObject json) {
            this.json = json;
        }

        public JSONObject getTemplate() {
            return json == null ? null : json.optJSONObject("template");
        }
    }

    public static class Agreement {
        public final JSONObject json;

        public Agreement(JSONObject json) {
            this.json = json;
        }

        public String getSignAgreement() {
            return json.optString("signAgreement");
        }

        public String getContent() {
            return json.optString("content");
        }
    }

    public static class PaymentConfig {
        public final JSONObject json;

        public PaymentConfig(JSONObject json) {
            this.json = json;
        }

        public JSONArray getDoubleFaConfig() {
            return json.optJSONArray("doubleFaConfig");
        }
    }

    public static class MetaData {
        public final JSONObject json;

        public MetaData(JSONObject json) {
            this.json = json;
        }

        public AuthUrlInfo getAuthUrlInfo() {
            JSONObject info = json.optJSONObject("authUrlInfo");
            return info == null ? null : new AuthUrlInfo(info);
        }
    }

    public static class LogSetting {
        public final boolean enabled;

        public LogSetting(JSONObject json) {
            this.enabled = json.optBoolean("enabled", true);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class Environment {
        public final boolean sandbox;

        public Environment(JSONObject json) {
            this.sandbox = json.optBoolean("sandbox");
        }

        public boolean isSandbox() {
            return sandbox;
        }
    }

    public static class RiskInfo {
        public final JSONObject json;

        public RiskInfo(JSONObject json) {
            this.json = json;
        }

        public boolean isValid() {
            return json.optBoolean("valid");
        }
    }

    public static class AuthConfig {
        public final boolean authEnabled;

        public AuthConfig(JSONObject json) {
            this.authEnabled = json.optBoolean("authEnabled");
        }

        public boolean isAuthEnabled() {
            return authEnabled;
        }
    }
}
