/*
 * Lets one custom JsonProtocol be installed, falling back to the Jackson singleton while none is
 * set.
 */
package app.util;

public class JsonProtocolHolder {
    private static JsonProtocol protocol = null;

    public static JsonProtocol getProtocol() {
        if (protocol != null) {
            return protocol;
        }
        return JacksonJsonProtocol.getInstance();
    }

    public static synchronized void setProtocol(JsonProtocol protocol) {
        // Once a non-null protocol is set, any later call throws; setting null leaves it open.
        if (JsonProtocolHolder.protocol != null) {
            throw new UnsupportedOperationException("mJsonProtocol must not be set twice");
        }
        JsonProtocolHolder.protocol = protocol;
    }

}
