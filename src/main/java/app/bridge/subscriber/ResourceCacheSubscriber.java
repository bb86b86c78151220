/*
 * Serves a string cache for web resources through three bridge actions: get, save and remove by
 * URL. The constructor resolves a disk directory, defaulting to a folder under the app cache dir,
 * and opens a ManifestResourceCache there. If that fails the field stays null and every handler
 * then skips the cache. onMessage dispatches by action name: a get always answers through the
 * callback and returns the reply, a save answers only when it stores, and a remove never answers.
 */
package app.bridge.subscriber;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.iap.android.container.ams.resource.manifest.impl.ManifestResourceCache;
import com.iap.android.container.ams.resource.utils.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsService;
import app.analytics.ServiceRegistry;
import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import app.pay.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceCacheSubscriber extends BusSubscriber {
    public final AnalyticsService monitor;
    public ManifestResourceCache cache;

    public ResourceCacheSubscriber(Context context, Integer cacheDiskSize, String cacheDiskPath, String eventName) {
        ServiceRegistry registry = ServiceRegistry.getInstance(eventName);
        monitor = registry.getService(AnalyticsService.TAG, AnalyticsService.class);
        String path = cacheDiskPath;
        // With no path given, the fixed folder is created if needed; a failed mkdirs is only
        // logged and the path is still passed on.
        if (TextUtils.isEmpty(path)) {
            File file = new File(context.getCacheDir(), "AMSCommonResourceCache");
            path = file.getAbsolutePath();
            if (!file.exists() && !file.mkdirs()) {
                monitor.logError("a3753.b101271.c388188.d512345", "ResourceCacheSubscriberTag", " cacheDiskPath not exist " + path);
            }
        }
        try {
            cache = new ManifestResourceCache(context, null, cacheDiskSize, path);
        } catch (Exception e) {
            monitor.logError("a3753.b101271.c388188.d512345", "ResourceCacheSubscriberTag", e.getMessage());
        }
    }

    /**
     * Each line gets a '\n' appended, so "a\r\nb" reads back as "a\nb\n"; bytes are decoded with
     * the platform default charset, and the reader closes the stream.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line);
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    public final BusMessage handleGet(BusCallContext callContext, BusMessage message) {
        JSONObject json = message.getJsonData();
        String url = json.optString("url");
        // A null cache or a miss leaves content empty, and the reply then carries only the URL.
        WebResourceResponse response = null != cache ? cache.getResource(url) : null;
        String content = "";
        if (null != response) {
            InputStream fileIn = response.getData();
            try {
                content = readStream(fileIn);
            } catch (IOException e) {
                monitor.logError("event_important_error", "ResourceCacheSubscriberTag", e.getMessage());
            }
        }
        BusMessage ret = buildResult(message.getActionName(), url, content);
        callContext.onCallBack(ret);
        return ret;
    }

    @Override
    public String[] actionNames() {
        return new String[]{"getStringResourceCache", "saveStringResourceCache", "removeStringResourceCache"};
    }

    public final BusMessage buildResult(String actionName, String url, String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", url);
            // Empty content is left out, so a caller tells a miss by the absence of "content"
            // rather than by an empty string.
            if (!TextUtils.isEmpty(content)) {
                obj.put("content", content);
            }
        } catch (JSONException e) {
            monitor.logError("event_important_error", "ResourceCacheSubscriberTag", e.getMessage());
        }
        return new BusMessage(actionName, obj.toString());
    }

    /**
     * Removal happens only when the cache exists and never sends a callback.
     */
    public final void removeResource(BusMessage message) {
        JSONObject json = message.getJsonData();
        String url = json.optString("url");
        if (null != cache) {
            cache.removeResource(url);
        }
    }


    public final void saveResource(BusCallContext callContext, BusMessage message) {
        if (null == cache) {
            return;
        }
        JSONObject json = message.getJsonData();
        String url = json.optString("url");
        String content = json.optString("content");
        String cacheControl = json.optString("cacheControl");
        JSONObject headers = json.optJSONObject("headers");
        Map<String, String> headerMap = new HashMap<>();
        if (null != headers) {
            headerMap = JsonUtil.toStringMap(headers);
        }
        // The MIME type and encoding come from the supplied headers; when either is empty nothing
        // is saved and no callback is sent.
        String[] mineAndEncoding = FileUtil.getMineAndEncoding(headerMap);
        String mimeType = mineAndEncoding[0];
        String encoding = mineAndEncoding[1];
        if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(encoding)) {
            // The body is stored as bytes in the platform default charset and is marked with
            // status 200 OK.
            ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
            WebResourceResponse response = new WebResourceResponse(mimeType, encoding, stream);
            // A non-empty "cacheControl" replaces a "Cache-Control" entry copied from "headers".
            if (!TextUtils.isEmpty(cacheControl)) {
                headerMap.put("Cache-Control", cacheControl);
            }
            response.setResponseHeaders(headerMap);
            response.setStatusCodeAndReasonPhrase(HttpURLConnection.HTTP_OK, "OK");
            cache.saveResource(url, response);
            callContext.onCallBack(new BusMessage(message.getActionName(), ""));
        }
    }

    @Override
    public BusMessage onMessage(BusCallContext callContext, BusMessage message) {
        String action = message.getActionName();
        switch (action) {
            case "getStringResourceCache":
                return handleGet(callContext, message);
            case "saveStringResourceCache":
                saveResource(callContext, message);
                break;
            case "removeStringResourceCache":
                removeResource(message);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public boolean isOverride() {
        return true;
    }
}
