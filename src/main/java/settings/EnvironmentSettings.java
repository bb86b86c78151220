package settings;

import envconfig.EnvironmentConfig;

/**
 * The default config of a gateway environment, filled from the profile of its tag.
 */
public class EnvironmentSettings extends EnvironmentConfig {

    private String name;
    private String url;

    public EnvironmentSettings(String packageName, String tag) {
        super(packageName, tag);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
