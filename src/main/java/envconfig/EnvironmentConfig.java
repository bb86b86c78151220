package envconfig;

/**
 * The servers of one module (packageName) in one environment (tag), as BaseEnvironment keeps and
 * stores them. The host is the module's default server.
 */
public class EnvironmentConfig {

    private String packageName;
    private String tag;

    private String defaultServerUrl;
    private String apiServerUrl;
    private String authServerUrl;

    private String tcpServer;
    private int tcpPort;

    public EnvironmentConfig(String packageName, String tag) {
        this.packageName = packageName;
        this.tag = tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTag() {
        return tag;
    }

    public String getHost() {
        return defaultServerUrl;
    }

    public void setHost(String host) {
        this.defaultServerUrl = host;
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public void setDefaultServerUrl(String defaultServerUrl) {
        this.defaultServerUrl = defaultServerUrl;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
