package app.checkout3;

/**
 * <pre>
 *   Configuration for AMSVaulting.
 * </pre>
 */

public final class VaultingConfig extends CheckoutConfig {
}
