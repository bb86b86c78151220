/*
 * Row model for the server_info table: one record per module package name and tag, holding
 * default, API and auth server URLs plus a TCP server and port. ServerInfoAdapter reads and writes
 * these fields only through the getters and setters below.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ServerInfo extends BaseModel {

    public static final String TABLE_NAME = "server_info";

    /**
     * Together with tag this forms the composite primary key, so changing either value points the
     * model at a different row.
     */
    private String modulePackageName;
    private String tag;

    private String defaultServerUrl;
    private String apiServerUrl;
    private String authServerUrl;

    private String tcpServer;

    /**
     * Primitive, so it can never be null: a NULL or missing column loads as 0, and an unset port
     * is stored as 0.
     */
    private int tcpPort;

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public String getModulePackageName() {
        return modulePackageName;
    }

    public String getTag() {
        return tag;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public void setDefaultServerUrl(String defaultServerUrl) {
        this.defaultServerUrl = defaultServerUrl;
    }

    public void setModulePackageName(String modulePackageName) {
        this.modulePackageName = modulePackageName;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }
}
