package app.checkout3;

/**
 * <pre>
 *   Configuration for EasyPay.
 * </pre>
 */

public final class EasyPayConfig extends CheckoutConfig {
}
