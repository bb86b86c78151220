package app.checkout3;

/**
 * <pre>
 *   Configuration for components.
 * </pre>
 */

public class ComponentConfig extends CheckoutConfig {
}
