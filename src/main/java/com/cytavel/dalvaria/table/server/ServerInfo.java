/*
 * Holds one row of the server_info table as a bean with five text fields and an integer port.
 * ServerInfoAdapter reads and writes these fields through the getters and setters when it binds
 * statements and loads cursors.
 */
package com.cytavel.dalvaria.table.server;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ServerInfo extends BaseModel {

    /**
     * Matches the table name written into every SQL string in ServerInfoAdapter.
     */
    public static final String TABLE_NAME = "server_info";

    /**
     * This is the table's primary key column, and getPrimaryConditionClause matches on it alone,
     * so two models with the same tag address one row.
     */
    @Deprecated
    private String tag;

    private String defaultServerUrl;

    private String apiServerUrl;

    private String authServerUrl;

    private String tcpServer;

    /**
     * A primitive, so it is never null. loadFromCursor stores 0 when the column is missing or
     * NULL, so a stored 0 reads the same as an absent port.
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
