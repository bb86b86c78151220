/*
 * Single-method callback taking an event name and a string parameter.
 */
package bridge3;

public interface EventListener {

    void onValueChanged(String event, String param);

}
