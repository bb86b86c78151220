/*
 * Lets bus callers read, store and delete text resources in a disk-backed ManifestResourceCache
 * keyed by URL. onMessage routes each of three actions to its helper. A read answers through the
 * callback with JSON holding the url and any content. A save wraps the text in a
 * WebResourceResponse, stores it and answers with an empty message. A remove answers nothing. If
 * the cache could not be built, resourceCache stays null and each helper skips the cache.
 */
package bridge2;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.iap.android.container.ams.resource.manifest.impl.ManifestResourceCache;
import com.iap.android.container.ams.resource.utils.FileUtil;

import app.bus.BusCallContext;
import app.bus.BusMessage;
import app.bus.BusSubscriber;
import app.pay.util.JsonUtil;
import monitoring.MonitorReporter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceCacheSubscriber extends BusSubscriber {

    /**
     * Null when building the cache failed; each helper checks for this before use.
     */
    public ManifestResourceCache resourceCache;

    public ResourceCacheSubscriber(Context context, Integer maxDiskSize, String cacheDiskPath) {
        // With no path given, the cache lives in an "AMSCommonResourceCache" folder under the
        // app's cache directory; a failed mkdirs is only logged and construction still goes ahead.
        if (TextUtils.isEmpty(cacheDiskPath)) {
            File fileDir = new File(context.getCacheDir(), "AMSCommonResourceCache");
            cacheDiskPath = fileDir.getAbsolutePath();
            if (!fileDir.exists()) {
                boolean mkR = fileDir.mkdirs();
                if (!mkR) {
                    MonitorReporter.reportLog("ResourceCacheSubscriberTag"," cacheDiskPath not exist " + cacheDiskPath);
                }
            }
        }

        // Any exception from the cache constructor is reported and swallowed, leaving
        // resourceCache null.
        try {
            resourceCache = new ManifestResourceCache(context, null, maxDiskSize, cacheDiskPath);
        } catch (Exception e) {
            MonitorReporter.reportException("ResourceCacheSubscriberTag",e);
        }
    }

    @Override
    public String[] actionNames() {
        return new String[]{"getStringResourceCache", "saveStringResourceCache", "removeStringResourceCache"};
    }

    @Override
    public BusMessage onMessage(BusCallContext context, BusMessage busMessage) {
        switch (busMessage.getActionName()) {
            case "getStringResourceCache":
                // Only reads return a message to the bus; saves and removes return null and reply,
                // if at all, through the callback.
                return getStringResource(context, busMessage);
            case "saveStringResourceCache":
                saveResource(context, busMessage);
                break;
            case "removeStringResourceCache":
                removeResource(busMessage);
                break;
            default:
                break;
        }
        return null;
    }

    public final void removeResource(BusMessage busMessage) {
        JSONObject jsonData = busMessage.getJsonData();
        // optString gives an empty string when "url" is missing, so the remove is still tried with
        // that key.
        String url = jsonData.optString("url");
        if (resourceCache != null) {
            resourceCache.removeResource(url);
        }
    }

    public final BusMessage getStringResource(BusCallContext context, BusMessage busMessage) {
        JSONObject jsonData = busMessage.getJsonData();
        String url = jsonData.optString("url");
        WebResourceResponse webResource = resourceCache == null ? null : resourceCache.getResource(url);
        // A cache miss or a read error leaves content empty, and buildResult then omits "content",
        // so the caller sees only the url.
        String content = "";
        if (webResource != null) {
            final InputStream data = webResource.getData();
            try {
                content = readStream(data);
            } catch (IOException e) {
                MonitorReporter.reportException("ResourceCacheSubscriberTag"+"getStringResourceCache error",e);
            }
        }

        BusMessage resultBusMsg = buildResult(busMessage.getActionName(), url, content);
        context.onCallBack(resultBusMsg);
        return resultBusMsg;
    }

    public final BusMessage buildResult(String action, String url, String content) {
        JSONObject callObject = new JSONObject();
        try {
            callObject.put("url", url);
            if (!TextUtils.isEmpty(content)) {
                callObject.put("content", content);
            }
        } catch (JSONException e) {
            MonitorReporter.reportException("ResourceCacheSubscriberTag",e);
        }
        return new BusMessage(action, callObject.toString());
    }

    public final void saveResource(BusCallContext context, BusMessage busMessage) {
        String url = busMessage.getJsonData().optString("url");
        String content = busMessage.getJsonData().optString("content");
        String cacheControl = busMessage.getJsonData().optString("cacheControl");
        JSONObject headerObj = busMessage.getJsonData().optJSONObject("headers");

        Map<String, String> headers = new HashMap<>();

        if (headerObj != null) {
            headers = JsonUtil.toStringMap(headerObj);
        }

        // Mime type and encoding come from the supplied headers at index 0 and 1; if either is
        // empty, the save is dropped with no callback.
        String[] contentTypeAndEncoding = FileUtil.getMineAndEncoding(headers);
        String mine = contentTypeAndEncoding[0];
        String encoding = contentTypeAndEncoding[1];

        if (resourceCache == null || TextUtils.isEmpty(mine) || TextUtils.isEmpty(encoding)) {
            return;
        }

        // getBytes uses the platform default charset to turn the text into the response body.
        ByteArrayInputStream data = new ByteArrayInputStream(content.getBytes());
        WebResourceResponse response = new WebResourceResponse(mine, encoding, data);
        // Cache-Control goes into the map before setResponseHeaders, so it is stored with the
        // response.
        if (!TextUtils.isEmpty(cacheControl)) {
            headers.put("Cache-Control", cacheControl);
        }
        response.setResponseHeaders(headers);
        response.setStatusCodeAndReasonPhrase(HttpURLConnection.HTTP_OK, "OK");

        resourceCache.saveResource(url, response);
        context.onCallBack(new BusMessage(busMessage.getActionName(), ""));
    }

    /**
     * Reads line by line and appends '\n' after each line, so line endings become '\n' and a final
     * newline is always added: "a\r\nb" becomes "a\nb\n". The reader uses the platform default
     * charset and is closed in finally, which also closes the stream.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
                sb.append('\n');
            }
        } finally {
            r.close();
        }
        return sb.toString();
    }

    @Override
    public boolean isOverride() {
        // 如果需要做 override，需要返回 true
        return true;
    }
}
