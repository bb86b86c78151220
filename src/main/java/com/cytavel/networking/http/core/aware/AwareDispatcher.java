/*
 * Fills the common request fields on parameter objects. The app version is read once from the
 * context and cached. The platform code, app tag, ticket, token and client id are read from
 * NetworkManager's config on every call, so each object gets the values current at the moment it
 * is injected. Two fixed sequences serve CommonParams and AbstractCommonParams, and injectAny
 * fills whichever field interfaces an arbitrary object implements.
 */
package com.cytavel.networking.http.core.aware;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.AppVersionUtils;

import com.cytavel.networking.http.core.AbstractCommonParams;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.CommonParams;
import com.cytavel.networking.http.core.NetworkManager;

class AwareDispatcher {

    /**
     * Set once in the constructor and reused for every injection while this dispatcher lives.
     */
    private final String version;


    public AwareDispatcher(Context context) {
        this.version = AppVersionUtils.getAppVersion(context);
    }


    /**
     * Fills five fields; token and client id are absent because CommonParams does not implement
     * those interfaces.
     */
    public void injectCommonParams(@NonNull CommonParams commonParams) {
        injectVersion(commonParams);
        injectSystemCode(commonParams);
        injectAction(commonParams);
        injectTicket(commonParams);
        injectSysTag(commonParams);
    }

    /**
     * Fills all seven fields that AbstractCommonParams implements.
     */
    public void injectBaseParams(@NonNull AbstractCommonParams baseParams) {
        injectVersion(baseParams);
        injectSystemCode(baseParams);
        injectAction(baseParams);
        injectToken(baseParams);
        injectTicket(baseParams);
        injectClientId(baseParams);
        injectSysTag(baseParams);
    }

    /**
     * Each check is independent, so an object implementing several interfaces gets all the
     * matching fields. For example, an object that is only TicketAware and TokenAware gets just a
     * ticket and a token. An object implementing none is left unchanged.
     */
    public void injectAny(@NonNull Object obj) {
        if (obj instanceof SystemCodeAware) {
            ((SystemCodeAware) obj).setSystemCode(NetworkManager.INSTANCE.getConfig().getPlatformCode());
        }
        if (obj instanceof VersionAware) {
            ((VersionAware) obj).setVersion(version);
        }
        if (obj instanceof ActionAware) {
            injectAction((ActionAware) obj);
        }
        if (obj instanceof TokenAware) {
            injectToken((TokenAware) obj);
        }
        if (obj instanceof TicketAware) {
            injectTicket((TicketAware) obj);
        }
        if (obj instanceof ClientIdAware) {
            injectClientId((ClientIdAware) obj);
        }
        if (obj instanceof SysTagAware) {
            injectSysTag((SysTagAware) obj);
        }

    }


    public void injectAction(ActionAware actionAware) {
        // Reads the annotation from the object's runtime class. When it is absent, the existing
        // action is kept rather than cleared.
        ActionValue value = actionAware.getClass().getAnnotation(ActionValue.class);
        if (value != null) {
            actionAware.setAction(value.value());
        }
    }

    public void injectVersion(VersionAware obj) {
        obj.setVersion(version);
    }

    public void injectClientId(ClientIdAware obj) {
        // Stores whatever the user info provider returns, including null; the same holds for
        // ticket and token below.
        obj.setClientId(NetworkManager.INSTANCE.getConfig().getUserInfoProvider().getClientId());
    }

    public void injectSystemCode(SystemCodeAware obj) {
        obj.setSystemCode(NetworkManager.INSTANCE.getConfig().getPlatformCode());
    }

    public void injectSysTag(SysTagAware obj) {
        obj.set__sysTag(NetworkManager.INSTANCE.getConfig().getAppTag());
    }

    public void injectTicket(TicketAware obj) {
        obj.setTicket(NetworkManager.INSTANCE.getConfig().getUserInfoProvider().getTicket());
    }

    public void injectToken(TokenAware obj) {
        obj.setToken(NetworkManager.INSTANCE.getConfig().getUserInfoProvider().getToken());
    }

}
