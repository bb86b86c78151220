package checkoutmodel;

/**
 * What a session asks for: the product scene (EASY_PAY, CASHIER_PAYMENT, ...), the payment method
 * category (WALLET, CARD, ALL, or APM for the channel), the product version and the name of the
 * checkout page. The page URL is built from these.
 */
public class CheckoutRequest {
    public final String productScene;
    public final String categoryType;
    public final String version;
    public final String componentName;

    public CheckoutRequest(String productScene, String categoryType, String version) {
        this(productScene, categoryType, version, null);
    }

    public CheckoutRequest(String productScene, String categoryType, String version, String componentName) {
        this.productScene = productScene;
        this.categoryType = categoryType;
        this.version = version;
        this.componentName = componentName;
    }

    public String getProductScene() {
        return productScene;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The page name defaults to the product scene in lower case.
     */
    public String getComponentName() {
        return componentName == null || componentName.isEmpty()
                ? (productScene == null ? null : productScene.toLowerCase(java.util.Locale.ROOT)) : componentName;
    }

    // ---- the other names the callers use for the same fields ----

    public String getProductType() {
        return productScene;
    }

    public String getPaymentType() {
        return productScene;
    }

    public String getChannel() {
        return categoryType;
    }

    public String getProductInfo() {
        return categoryType;
    }

    public String getPaymentMethodCategoryType() {
        return categoryType;
    }

    public String getProductVersion() {
        return version;
    }

    public String getProductSceneVersion() {
        return version;
    }

    public String getPageName() {
        return getComponentName();
    }
}
