package client;

/**
 * What the SDK core asks of the product that builds it.
 */
public interface ClientConfig {
    String getSdkVersion();
}
