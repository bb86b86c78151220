package webcache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offline page resources by URL (from a manifest preload), which the container's web views load
 * instead of the network.
 */
public class WebCacheManager {
    private static final WebCacheManager INSTANCE = new WebCacheManager();

    public static class Resource {
        public final String mimeType;
        public final String encoding;
        public final byte[] data;

        public Resource(String mimeType, String encoding, byte[] data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }
    }

    public final Map<String, Resource> resources = new ConcurrentHashMap<>();

    public static WebCacheManager getInstance() {
        return INSTANCE;
    }

    public void put(String url, Resource resource) {
        resources.put(url, resource);
    }

    public Resource get(String url) {
        return url == null ? null : resources.get(url);
    }

    public void clear() {
        resources.clear();
    }
}
