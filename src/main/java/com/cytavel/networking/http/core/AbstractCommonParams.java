/*
 * Serves as the base for request parameter objects that carry seven common fields. The constructor
 * has AwareManager fill all of them at creation time. The values are a snapshot: later changes to
 * config or user info reach an object only if its setters are called again.
 */
package com.cytavel.networking.http.core;

import com.cytavel.networking.http.core.aware.ActionAware;
import com.cytavel.networking.http.core.aware.AwareManager;
import com.cytavel.networking.http.core.aware.ClientIdAware;
import com.cytavel.networking.http.core.aware.SysTagAware;
import com.cytavel.networking.http.core.aware.SystemCodeAware;
import com.cytavel.networking.http.core.aware.TicketAware;
import com.cytavel.networking.http.core.aware.TokenAware;
import com.cytavel.networking.http.core.aware.VersionAware;

public abstract class AbstractCommonParams implements VersionAware, SystemCodeAware, TokenAware, ActionAware, TicketAware, SysTagAware, ClientIdAware {

    private String version;
    private String systemCode;
    private String token;
    private String action;
    private String ticket;
    private String clientId;
    private String __sysTag;


    /**
     * Runs before any subclass constructor body, so a subclass already sees the injected values
     * there and may overwrite them through the setters. It throws RuntimeException if
     * AwareManager.init has not been called yet. The action comes from the ActionValue annotation
     * on the runtime class, so an annotated subclass gets its own action.
     */
    public AbstractCommonParams() {
        AwareManager.injectBase(this);
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getClientId() {
        return clientId;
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
    public String getToken() {
        return token;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String get__sysTag() {
        return __sysTag;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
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
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void set__sysTag(String sysTag) {
        this.__sysTag = sysTag;
    }

}
