/*
 * Single-method listener that receives a connection state as a boolean.
 */
package oaid.connector;

public interface ConnectionCallback {
    void onConnectionChanged(boolean isConnected);
}
