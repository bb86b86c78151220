package download;

import java.util.HashMap;

import app.http.HttpAgent;
import http.HttpRequest;
import http.HttpResponse;

/**
 * How an instance downloads offline resources: through its HTTP agent, with network monitoring on
 * or off.
 */
public class DownloadCallback {
    public final String instanceId;
    public final HttpAgent agent;
    public final boolean netMonitor;

    public DownloadCallback(String instanceId, HttpAgent agent, boolean netMonitor) {
        this.instanceId = instanceId;
        this.agent = agent;
        this.netMonitor = netMonitor;
    }

    /**
     * GETs the URL; null when the download failed.
     */
    public HttpResponse download(String url) {
        HttpResponse response = agent.request(instanceId, new HttpRequest(url, "GET", new HashMap<String, String>(), netMonitor));
        return response != null && response.isSuccessful() ? response : null;
    }
}
