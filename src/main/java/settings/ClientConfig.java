package settings;

/**
 * The default config of an environment that names its API base URL instead of a host.
 */
public class ClientConfig extends EnvironmentSettings {

    private String baseUrl;

    public ClientConfig(String packageName, String tag) {
        super(packageName, tag);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
