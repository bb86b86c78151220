package app.checkout3;

import settings.AppConfig;

/**
 * <pre>
 *   Configuration for Checkout.
 * </pre>
 */

public class CheckoutConfig extends AppConfig {
}
