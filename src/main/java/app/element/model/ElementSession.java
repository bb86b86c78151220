/*
 * Pairs a session id with its display configuration; the static create factory sets both public
 * fields, which ElementContext.fill later copies into a context.
 */
package app.element.model;

import display.DisplayConfig;

public class ElementSession {

    public String sessionId;
    public DisplayConfig sessionInfo;

    public static ElementSession create(String sessionId, DisplayConfig sessionInfo) {
        ElementSession result = new ElementSession();
        result.sessionId = sessionId;
        result.sessionInfo = sessionInfo;
        return result;
    }

    public DisplayConfig getSessionInfo() {
        return sessionInfo;
    }

    public String getSessionId() {
        return sessionId;
    }

}
