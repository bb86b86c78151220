/*
 * Collects the per-session state a payment element needs: the config and scene fixed at
 * construction, then the session id, display info, session data and hybrid client copied in later
 * by fill.
 */
package app.element.model;

import config.AppConfig;
import display.DisplayConfig;
import hybrid.HybridNativeClient;
import session.SessionConfig;

/**
 * Element session context
 */
public class ElementContext {
    
    public final AppConfig config;
    public final String scene;
    public String sessionId;
    public DisplayConfig sessionInfo;
    public SessionConfig session;
    public String sessionData;
    public HybridNativeClient sessionConfig;

    public DisplayConfig getSessionInfo() {
        return sessionInfo;
    }

    public ElementContext(AppConfig config, String scene) {
        this.config = config;
        this.scene = scene;
    }

    public AppConfig getConfig() {
        return config;
    }

    public String getScene() {
        return scene;
    }

    public String getSessionData() {
        return sessionData;
    }

    public HybridNativeClient getSessionConfig() {
        return sessionConfig;
    }

    public SessionConfig getSession() {
        return session;
    }

    /**
     * Must run before the getters are relied on, since these fields stay null until then; a null
     * sessionConfig or session throws NullPointerException here.
     */
    public static void fill(ElementContext elementContext, SessionConfig sessionConfig, ElementSession session) {
        elementContext.sessionId = session.getSessionId();
        elementContext.sessionInfo = session.getSessionInfo();
        elementContext.session = sessionConfig;
        elementContext.sessionData = sessionConfig.getSessionData();
        elementContext.sessionConfig = sessionConfig.getSessionConfig();
    }
    
}
