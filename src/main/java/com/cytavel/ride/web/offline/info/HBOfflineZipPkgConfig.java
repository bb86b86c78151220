/*
 * Serializable holder for a business name and a version string, with a no-argument constructor and
 * plain accessors; both fields stay null until set.
 */
package com.cytavel.ride.web.offline.info;

import java.io.Serializable;

public class HBOfflineZipPkgConfig implements Serializable {
    private String bizName;
    private String version;

    public HBOfflineZipPkgConfig() {
    }

    public String getBizName() {
        return this.bizName;
    }

    public String getVersion() {
        return this.version;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
