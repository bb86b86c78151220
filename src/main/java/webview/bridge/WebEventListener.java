/*
 * Declares one callback for reporting an event with its page-change type, a timestamp and string
 * parameters.
 */
package webview.bridge;

import provider.WebProvider;

import java.util.Map;

public interface WebEventListener extends WebProvider{

  void reportEvent(String event, String pageChangedType, long timestamp, Map<String, String> param);

}
