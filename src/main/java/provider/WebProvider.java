package provider;

/**
 * A service the web container looks up by its class in WebProviders.
 */
public interface WebProvider {
}
