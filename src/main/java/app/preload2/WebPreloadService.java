/*
 * Starts web preloads from remote configs. startPreloadKyc picks a channel entry by the session's
 * payment method type and preloads its URL. startPreload picks a product entry by product scene
 * and turns it into a PreloadTask, either a page preload or a manifest preload. Both return early
 * when acceleration is disabled, and both do their lookup inside a ConfigLoader callback, so they
 * read the config arrays the loader holds at that point. When no product entry matches, the
 * fallback is a page preload of the default cashier URL built from the scene.
 */
package app.preload2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import checkoutmodel.CheckoutRequest;

import config.CallbackChecker;
import config.ConfigLoader;

import app.webview.JSBridge;

import app.http.HttpAgent;

import app.checkout2.ComponentResource;

import app.monitor.MonitorUtils;

import monitoring.MonitorReporter;

import com.alipay.ams.component.tracker.EventTracker;

import download.DownloadCallback;

import config.AppConfig;

import session.SessionConfig;

public class WebPreloadService {

    public static void startPreloadKyc(String appId, SessionConfig sessionConfig, AppConfig env) {
        // 加速开关
        if (CallbackChecker.isAccelerateDisabled(env)) {
            MonitorReporter.reportLogForApp(appId, "WebPreloadService", "startPreloadKYC#disableAccelerate is true");
            return;
        }

        // A missing session, payment session or method type ends here with a log, before any
        // config is fetched.
        if (sessionConfig == null
                || sessionConfig.getPaymentSession() == null
                || sessionConfig.getPaymentSession().getPaymentMethodType() == null) {
            MonitorReporter.reportLogForApp(appId, "WebPreloadService", "startPreloadKYC#paymentSessionResponse invalid" + sessionConfig);
            return;
        }

        /**
         * 获取当前支付方式
         *  paymentMethodType
         *  isAutoDebitWithToken
         */
        String method = sessionConfig.getPaymentSession().getPaymentMethodType().getValue();
        boolean autoDebit = sessionConfig.isAutoDebitWithToken();
        if (TextUtils.isEmpty(method) || autoDebit) {
            MonitorReporter.reportLogForApp(appId, "WebPreloadService", "startPreloadKYC#paymentMethodType is null or isAutoDebitWithToken is true");
            return;
        }

        ConfigLoader.getInstance().fetch(new ConfigLoader.FetchCallback() {
            @Override
            public void onFetched() {
                ChannelPreloadConfig config = lookupChannel(method);
                // findChannelConfig does not check grayscale, so grayscale is applied here through
                // isPagePreloadable. getUrl is non-empty only for an http URL.
                if (config != null && config.isPagePreloadable() && !TextUtils.isEmpty(config.getUrl())) {
                    EventTracker.create(appId, "a3753.b101271.c388193.d513154")
                            .send();
                    JSBridge.preloadUrl(appId, config.getUrl());
                } else {
                    MonitorReporter.reportLogForApp(appId, "WebPreloadService", "startPreloadKYCApp# preload disable " + config);
                }
            }
        });
    }

    /**
     * Unlike startPreloadKyc, this uses ConfigLoader.load rather than fetch and needs no session.
     */
    public static void startPreload(String appId, AppConfig env) {
        if (CallbackChecker.isAccelerateDisabled(env)) {
            MonitorReporter.reportLogForApp(appId, "startPreload", "disableAccelerate is true");
            return;
        }
        ConfigLoader.getInstance().load(new ConfigLoader.OnLoadListener() {
            @Override
            public void onLoad() {
                // Any exception from the lookup, task creation or loading is reported instead of
                // leaving the callback.
                try {
                    String productScene = CallbackChecker.getProductScene(env);
                    ProductPreloadConfig config = lookupProductConfig(productScene);
                    MonitorReporter.reportLogForApp(appId, "WebPreloadService", "startLoadCheckoutApp:productConfig " + config);

                    PreloadTask task = createPreloadTask(config, env);
                    if (task != null) {

                        EventTracker.create(appId, "a3753.b101271.c388193.d512429")
                                .put("productScene", productScene)
                                .put("info", config)
                                .send();

                        task.load(appId);
                    } else {
                        MonitorReporter.reportLogForApp(appId, "WebPreloadService", "no preload method matched");
                    }
                } catch (Exception e) {
                    MonitorReporter.reportExceptionForApp(appId, "startLoadCheckoutApp#exception", e);
                }
            }
        });
    }

    public static PreloadTask createPreloadTask(ProductPreloadConfig config, AppConfig env) {
        return newPreloadTask(config, env);
    }

    /**
     * Maps the scene to a fixed CheckoutRequest, treating an empty scene as EASY_PAY, and returns
     * the resource URL. An unknown scene such as "FOO" returns null. Each call puts in a new
     * random instanceId, so two calls for the same scene give different URLs.
     */
    public static String buildCashierRequest(AppConfig env, String productScene) {
        ComponentResource request = new ComponentResource(env);
        CheckoutRequest checkoutRequest = null;
        if (TextUtils.isEmpty(productScene) || "EASY_PAY".equals(productScene)) {
            checkoutRequest = new CheckoutRequest("EASY_PAY", "WALLET", "1.0");
        } else if ("CASHIER_PAYMENT".equals(productScene)) {
            checkoutRequest = new CheckoutRequest("CASHIER_PAYMENT", "CARD", "1.0");
        } else if ("AUTO_DEBIT".equals(productScene)) {
            checkoutRequest = new CheckoutRequest("AUTO_DEBIT", "WALLET", "1.0");
        } else if ("VAULTING".equals(productScene)) {
            checkoutRequest = new CheckoutRequest("VAULTING", "CARD", "1.0");
        } else if ("ELEMENT_PAYMENT".equals(productScene)) {
            checkoutRequest = new CheckoutRequest("ELEMENT_PAYMENT", "ALL", "1.0");
        }
        if (checkoutRequest != null) {
            request.setRequest(checkoutRequest, null);
            request.putParam("instanceId", UUID.randomUUID().toString());
            return request.getUrl();
        }
        return null;
    }

    public static String toManifestUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> paths = uri.getPathSegments();
        String last = paths.get(paths.size() - 1);
        String manifest = last.substring(0, last.lastIndexOf(".html")) + ".manifest.json";
        List<String> dir = paths.subList(0, paths.size() - 1);
        return uri.buildUpon().path(TextUtils.join("/", dir)).appendPath(manifest).clearQuery().build().toString();
    }

    public static ProductPreloadConfig findProductConfig(String productScene) {
        JSONArray config = ConfigLoader.getInstance().getProductPreloadConfigs();
        if (config != null) {
            // Returns the first entry in array order whose pro equals the scene and that passes
            // the platform, grayscale and version checks. Mode is not checked here; newPreloadTask
            // checks it.
            for (int i = 0; i < config.length(); i++) {
                JSONObject jsonObject = config.optJSONObject(i);
                ProductPreloadConfig product = new ProductPreloadConfig(jsonObject);
                if (product.getPro().equals(productScene)
                        && product.isPlatformMatch()
                        && product.isGrayscaleHit()
                        && product.isVersionMatch()) {
                    return product;
                }
            }
        }
        return null;
    }

    public static ChannelPreloadConfig findChannelConfig(String channelCode) {
        JSONArray config = ConfigLoader.getInstance().getChannelPreloadConfigs();
        if (config != null) {
            // Returns the first entry in array order with an equal channel code that passes the
            // platform and version checks.
            for (int i = 0; i < config.length(); i++) {
                JSONObject jsonObject = config.optJSONObject(i);
                ChannelPreloadConfig channel = new ChannelPreloadConfig(jsonObject);
                if (channel.getChannel().equals(channelCode)
                        && channel.isPlatformMatch()
                        && channel.isVersionMatch()) {
                    return channel;
                }
            }
        }
        return null;
    }

    public static PreloadTask newPreloadTask(ProductPreloadConfig config, AppConfig env) {
        // Page mode is tried before merge mode. An entry whose mode is neither "P" nor "M", or
        // whose checks fail, gives null, and startPreload then preloads nothing.
        if (config == null) {
            // 走默认地址
            return new PagePreload(null, env);
        } else if (config.isPagePreloadable()) {
            return new PagePreload(config, env);
        } else if (config.isMergePreloadable()) {
            return new ManifestPreload(config, env);
        }
        return null;
    }

    /**
     * Base of the two preload strategies. config is null only for the default page preload, and
     * context is the environment the scene is read from.
     */
    public static abstract class PreloadTask {

        public final ProductPreloadConfig config;
        public final AppConfig context;

        public PreloadTask(ProductPreloadConfig config, AppConfig context) {
            this.config = config;
            this.context = context;
        }

        public abstract void load(String appId);
    }

    public static class PagePreload extends PreloadTask {
        public PagePreload(@Nullable ProductPreloadConfig config, AppConfig context) {
            super(config, context);
        }

        @Override
        public void load(String appId) {
            String productScene = CallbackChecker.getProductScene(context);
            String url;
            // A configured http data URL wins. Otherwise the default cashier URL is built, which
            // is null for an unrecognized scene.
            if (config != null && !TextUtils.isEmpty(config.getDataUrl())) {
                // 使用配置的地址
                url = config.getDataUrl();
            } else {
                // 走默认地址
                url = getCashierRequest(context, productScene);
            }

            EventTracker.create(appId, "a3753.b101271.c388193.d512448")
                    .put("loadWebAppType", "P")
                    .send();
            JSBridge.preloadUrl(appId, url);
        }
    }

    public static class ManifestPreload extends PreloadTask {
        public ManifestPreload(ProductPreloadConfig config, AppConfig context) {
            super(config, context);
        }

        @Override
        public void load(String appId) {
            String productScene = CallbackChecker.getProductScene(context);
            String url;
            // A configured data URL is used as given, while the default cashier URL is turned into
            // its manifest URL.
            if (config != null && !TextUtils.isEmpty(config.getDataUrl())) {
                // 使用配置的地址
                url = config.getDataUrl();
            } else {
                // 使用默认地址
                url = getCashierRequest(context, productScene);
                if (url != null) {
                    url = getManifestUrl(url);
                }
            }

            EventTracker.create(appId, "a3753.b101271.c388193.d512448")
                    .put("loadWebAppType", "M")
                    .send();
            // The shared named agent gets its sandbox flag set again from the environment on each
            // load.
            HttpAgent agent = HttpAgent.getInstance("ManifestDownloader");
            agent.setSandbox(CallbackChecker.isSandbox(context));
            // A second cashier URL is built for the request argument, with its own instanceId.
            // Nothing is preloaded if the scene is unrecognized.
            String request = getCashierRequest(context, productScene);
            if (request != null) {
                JSBridge.preloadManifest(request, url,
                        new DownloadCallback("default", agent, MonitorUtils.isNetMonitorEnabled(productScene)));
            }
        }
    }

    /**
     * These four helpers only delegate to the find, build and toManifest methods above.
     */
    public static ProductPreloadConfig lookupProductConfig(String productScene) {
        return findProductConfig(productScene);
    }

    public static ChannelPreloadConfig lookupChannel(String channelCode) {
        return findChannelConfig(channelCode);
    }

    public static String getCashierRequest(AppConfig env, String productScene) {
        return buildCashierRequest(env, productScene);
    }

    public static String getManifestUrl(String url) {
        return toManifestUrl(url);
    }

}
