package app.checkout3;

import config.AppConfig;

/**
 * <pre>
 *   Configuration for Checkout.
 * </pre>
 */

public class CheckoutConfig extends AppConfig {
}
