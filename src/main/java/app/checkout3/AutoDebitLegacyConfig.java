/*
 * Marks configuration for the legacy auto-debit checkout; it adds nothing to CheckoutConfig.
 */
package app.checkout3;

public final class AutoDebitLegacyConfig extends CheckoutConfig {}
