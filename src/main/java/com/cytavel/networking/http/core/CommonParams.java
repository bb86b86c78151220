/*
 * Holds the project's common parameters in five fields: version, system code, action, ticket and
 * system tag. It has no token or client id. The constructor asks AwareManager to fill every field
 * from the current config, so the values are fixed at creation unless a setter is called later.
 */
package com.cytavel.networking.http.core;

import com.cytavel.networking.http.core.aware.ActionAware;
import com.cytavel.networking.http.core.aware.AwareManager;
import com.cytavel.networking.http.core.aware.SysTagAware;
import com.cytavel.networking.http.core.aware.SystemCodeAware;
import com.cytavel.networking.http.core.aware.TicketAware;
import com.cytavel.networking.http.core.aware.VersionAware;

/**
 * 项目中的公参
 */
public class CommonParams implements VersionAware, SystemCodeAware, ActionAware, TicketAware, SysTagAware {

    private String systemCode;
    private String version;
    private String ticket;
    private String action;
    private String sysTag;


    /**
     * Throws RuntimeException if AwareManager.init has not run. The action is set only when the
     * runtime class carries an ActionValue annotation; otherwise it stays null.
     */
    public CommonParams() {
        AwareManager.inject(this);
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getSystemCode() {
        return systemCode;
    }

    @Override
    public String getTicket() {
        return ticket;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String get__sysTag() {
        return sysTag;
    }


    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Override
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void set__sysTag(String sysTag) {
        this.sysTag = sysTag;
    }
}
