package hybrid;

import org.json.JSONObject;

import checkoutmodel.CheckoutRequest;
import checkoutmodel.PaymentInfo;
import model.SecurityInitParam;
import session.SessionConfig;

/**
 * The "paymentSessionConfig" section of a payment session: the product (scene, payment method
 * category and version), the payment method, the merchant and the security settings. Its JSON goes
 * to the gateway unchanged as "paymentsessionConfig".
 */
public class HybridNativeClient {
    public final JSONObject json;

    public HybridNativeClient(JSONObject json) {
        this.json = json;
    }

    public JSONObject getConfigJson() {
        return json;
    }

    public JSONObject toJson() {
        return json;
    }

    public Product getProduct() {
        return new Product(json.optString("productScene"));
    }

    public CheckoutRequest getCheckoutRequest() {
        return new CheckoutRequest(json.optString("productScene"), json.optString("paymentMethodCategoryType"),
                json.optString("productSceneVersion", "1.0"), json.optString("componentName"));
    }

    public CheckoutRequest getSession() {
        return getCheckoutRequest();
    }

    public Value getPaymentMethodType() {
        return new Value(json.optString("paymentMethodType"));
    }

    public Value getPaymentMethodCategory() {
        return new Value(json.optString("paymentMethodCategoryType"));
    }

    public SessionConfig.PaymentMethod getPaymentMethod() {
        JSONObject method = json.optJSONObject("paymentMethod");
        if (method == null) {
            method = new JSONObject();
            try {
                method.put("type", json.optString("paymentMethodType"));
            } catch (Exception ignored) {
            }
        }
        return new SessionConfig.PaymentMethod(method);
    }

    public PaymentInfo getPaymentInfo() {
        JSONObject info = json.optJSONObject("paymentInfo");
        return info == null ? null : new PaymentInfo(info);
    }

    public String getMerchantId() {
        return json.optString("merchantId");
    }

    public SecurityInitParam getSecurityInitParam() {
        return new SecurityInitParam(json.optJSONObject("securityConfig"));
    }

    public static class Product {
        public final String scene;

        public Product(String scene) {
            this.scene = scene;
        }

        public String getScene() {
            return scene;
        }
    }

    public static class Value {
        public final String value;

        public Value(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
