/*
 * Marks configuration for cashier payment checkouts; it adds nothing to CheckoutConfig.
 */
package app.checkout3;

public final class CashierConfig extends CheckoutConfig {}
