/*
 * Contract to request a session by URL and JSON parameters, then manage it.
 */
package sdk.bridge;

import session.Session;

public interface SessionBridge {

    Session requestSession(String url, String jsonParams);

    void setCallback(Session session);

    void setToken(String token);

    void disconnect();
}
