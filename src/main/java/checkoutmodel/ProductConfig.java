package checkoutmodel;

import org.json.JSONObject;

/**
 * Per-product switches the session carries.
 */
public class ProductConfig {
    public final JSONObject json;

    public ProductConfig(JSONObject json) {
        this.json = json;
    }

    public boolean isCustomerToken() {
        return json.optBoolean("customerToken");
    }

    public boolean isVaultingApiOptimizeEnabled() {
        return json.optBoolean("vaultingApiOptimizeEnabled");
    }

    /**
     * Logging stays on unless the session turns it off.
     */
    public boolean isLogEnabled() {
        return json.optBoolean("logEnabled", true);
    }
}
