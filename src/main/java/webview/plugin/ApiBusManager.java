/*
 * Lifecycle service that wires one bizId's bridge bus. init stores the context, config and bizId
 * and looks up the container service, update stores the element context and registers subscribers,
 * JS plugins and event handlers, and destroy removes them. All registrations are keyed by bizId,
 * so init must run before update or bindWebView, both of which read it. The payment-session plugin
 * holds the session's payment data, taken from the element context whenever
 * updatePaymentSessionData runs.
 */
package webview.plugin;

import com.alipay.ams.component.core.AntomSdk;
import com.alipay.ams.component.container2.ContainerService;
import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bridge.subscriber.GetOptionSubscriber;
import app.bridge.subscriber.PreloadSubscriber;
import app.bridge.subscriber.ReportAnalyticsSubscriber;
import app.bridge.subscriber.ResourceCacheSubscriber;
import app.bridge.subscriber.ShowCommonDialogSubscriber;
import app.bridge3.BusRegistry;
import app.bus.BusManager;
import app.checkout.handler.CheckoutBeforeSubmitHandler;
import app.checkout.handler.CheckoutErrorLogHandler;
import app.checkout.handler.CheckoutHeartBeatHandler;
import app.checkout.handler.CheckoutInfoHandler;
import app.element.model.ElementBinding;
import app.element.model.ElementContext;

import android.content.Context;
import android.webkit.WebView;

import bridge2.SubscriberResolver;

import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetApdidTokenJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetEnvInfoJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetPaymentSessionDataJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetSdkVersionJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.GetSecurityCodeJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.HttpRequestJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.InitSecuritySDKJSPluginImpl;
import com.alipay.ams.component.framework.foundation.service.eventbus.plugins.OnSubmitPayCallbackJSPluginImpl;
import app.jsplugin2.GlobalDataJSPlugin;
import com.alipay.ams.component.framework.foundation.service.security.SecurityService;

import lifecycle.LifecycleService;

import config.AppConfig;

public class ApiBusManager implements LifecycleService  {

    /**
     * Returned by tag() as this service's identifier.
     */
    public static String TAG = "ApiBusManagerService";

    /**
     * Holds the config passed to init, which is shared with the option plugin and the
     * submit-callback plugin.
     */
    public AppConfig webViewCallback;
    public GetPaymentSessionDataJSPluginImpl paymentSessionPlugin;


    public Context context;

    public String bizId;

    public ContainerService webViewBridge;

    /**
     * Set by update, then read by registerPlugins and updatePaymentSessionData.
     */
    public ElementContext sessionConfig;

    /**
     * Needs bizId, context and sessionConfig to be set already, because
     * CheckoutBeforeSubmitHandler calls sessionConfig.getConfig() with no null check and so throws
     * if this runs before update.
     */
    public final void registerPlugins() {
        BusRegistry.addBusHandler(bizId, new ReportAnalyticsSubscriber(bizId));
        BusRegistry.addBusHandler(bizId, new GetOptionSubscriber(bizId, webViewCallback));
        BusRegistry.addBusHandler(bizId, new ShowCommonDialogSubscriber());
        BusRegistry.addBusHandler(bizId, new ResourceCacheSubscriber(context, null,null, bizId));
        BusRegistry.addBusHandler(bizId, new PreloadSubscriber(sessionConfig, bizId));

        // The plugin is kept in a field so updatePaymentSessionData can refresh its data later,
        // and it is first filled right after registration.
        paymentSessionPlugin = new GetPaymentSessionDataJSPluginImpl();
        BusRegistry.registerPlugin(bizId, paymentSessionPlugin);
        updatePaymentSessionData();

        BusRegistry.registerPlugin(bizId, new GlobalDataJSPlugin());
        BusRegistry.registerPlugin(bizId, new GetApdidTokenJSPluginImpl());
        BusRegistry.registerPlugin(bizId, new GetEnvInfoJSPluginImpl());
        BusRegistry.registerPlugin(bizId, new GetSecurityCodeJSPluginImpl());
        BusRegistry.registerPlugin(bizId, new HttpRequestJSPluginImpl(sessionConfig));
        BusRegistry.registerPlugin(bizId, new GetSdkVersionJSPluginImpl());
        BusRegistry.registerPlugin(bizId, new InitSecuritySDKJSPluginImpl(bizId, sessionConfig));
        BusRegistry.registerPlugin(bizId, new OnSubmitPayCallbackJSPluginImpl(bizId, webViewCallback));

        BusRegistry.registerEventHandler(bizId, new CheckoutInfoHandler(context, bizId));
        BusRegistry.registerEventHandler(bizId, new CheckoutErrorLogHandler());
        BusRegistry.registerEventHandler(bizId, new CheckoutHeartBeatHandler(bizId));
        BusRegistry.registerEventHandler(bizId, new CheckoutBeforeSubmitHandler(bizId, sessionConfig.getConfig()));


        // Added as an interceptor on the bizId's bus after the handlers and plugins above are
        // registered.
        SubscriberResolver subscriberResolver = new SubscriberResolver();

        BusManager.getOrCreate(bizId).addInterceptor(subscriberResolver);
    }

    /**
     * Clears the global plugin data, then unregisters the bus for bizId.
     */
    public void unregisterPlugins() {
        GlobalDataJSPlugin.clearData();
        BusRegistry.unregisterBus(bizId);
    }

    /**
     * Copies the session's payment data into the plugin, so a missing session sets it to null,
     * while a missing plugin or element context leaves it unchanged.
     */
    public final void updatePaymentSessionData() {
        if (paymentSessionPlugin != null && sessionConfig != null) {
            paymentSessionPlugin.paymentSessionData = sessionConfig.getSession() == null ? null : sessionConfig.getSession().getPaymentSessionData();
        }
    }

    @Override
    public void destroy(String bizId) {
        // Unregisters using the stored bizId, not the argument.
        unregisterPlugins();
        context = null;
    }

    /**
     * Stores the config, context and bizId, then fetches the container service for this bizId from
     * ServiceRegistry.
     */
    @Override
    public void init(Context context, AppConfig config, String bizId, ElementBinding binding) {

        this.webViewCallback = config;

        this.context = context;
        this.bizId = bizId;

        // bindWebView needs the bizId set here, so init must run before it.
        webViewBridge = ServiceRegistry.getInstance(bizId).getService(ContainerService.serviceName, ContainerService.class);
        AnalyticsService analyticsService = ServiceRegistry.getInstance(bizId).getService(AnalyticsService.TAG, AnalyticsService.class);
        SecurityService securityService = ServiceRegistry.getInstance(bizId).getService(SecurityService.TAG, SecurityService.class);
    }

    /**
     * Each call builds and registers the whole plugin set again with the new context.
     */
    @Override
    public void update(ElementContext elementContext) {
        this.sessionConfig = elementContext;
        registerPlugins();
    }

    @Override
    public String tag() {
        return TAG;
    }


    public ApiBusManager(AntomSdk sdk){
    }

    /**
     * Hands the WebView to the bizId's bus, creating the bus if needed.
     */
    public void bindWebView(WebView webView) {
        // Needs init to have set bizId first.
        BusManager.getOrCreate(bizId).registerWebView(webView);
    }
}
