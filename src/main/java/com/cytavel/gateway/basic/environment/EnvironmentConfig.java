package com.cytavel.gateway.basic.environment;

/**
 * One tag's servers of a gateway environment, as the environments list them: the API host, the
 * TCP server and port (empty and -1 when there is none), and the tracking log URL.
 */
public class EnvironmentConfig {

    private final String host;
    private final String tcpServer;
    private final int tcpPort;
    private final String url;
    private String name;

    private EnvironmentConfig(String host, String tcpServer, int tcpPort, String url) {
        this.host = host;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.url = url;
    }

    public static EnvironmentConfig create(String host, String tcpServer, int tcpPort, String url) {
        return new EnvironmentConfig(host, tcpServer, tcpPort, url);
    }

    public String getHost() {
        return host;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
