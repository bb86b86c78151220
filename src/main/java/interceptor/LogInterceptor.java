package interceptor;

import android.content.Context;

import java.util.Map;

import app.webview.InitConfigBuilder;
import monitoring.MonitorReporter;
import renvilin.WebPlugin;
import webview.bridge.WebEventListener;

/**
 * The web container's log module: page changes the container reports go to the SDK's log.
 */
public class LogInterceptor extends WebPlugin {

    @Override
    public void initialize(Context context, InitConfigBuilder config) {
        registerProvider(WebEventListener.class, new WebEventListener() {
            @Override
            public void reportEvent(String event, String pageChangedType, long timestamp, Map<String, String> param) {
                MonitorReporter.reportLogWithParams("WebEvent", event + "#" + pageChangedType + "@" + timestamp, String.valueOf(param));
            }
        });
    }
}
