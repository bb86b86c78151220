package app.webview;

import com.alipay.plus.webview.kit.log.AlipayLog;

import java.util.ArrayList;
import java.util.List;

import com.alipay.plus.webview.base.jsapi.JSPlugin;

import renvilin.WebPlugin;

/**
 * The web container's start-up settings: debug mode, the log level and the web plugins that
 * register the container's providers.
 */
public class InitConfigBuilder {
    public boolean debugMode;
    public AlipayLog.LogLevel logLevel = AlipayLog.LogLevel.INFO;
    public List<WebPlugin> plugins = new ArrayList<>();
    public List<JSPlugin> jsPlugins = new ArrayList<>();

    public InitConfigBuilder setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public InitConfigBuilder setLogLevel(AlipayLog.LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * JS plugins every page gets.
     */
    public InitConfigBuilder setJsPlugins(List<JSPlugin> jsPlugins) {
        this.jsPlugins = jsPlugins;
        return this;
    }

    public InitConfigBuilder setPlugins(List<WebPlugin> plugins) {
        this.plugins = plugins;
        return this;
    }
}
