/*
 * Product preload entry keyed by the "pro" scene. Its "data" URL is returned by getDataUrl only
 * when it starts with "http", and null otherwise.
 */
package app.preload2;

import org.json.JSONObject;

public final class ProductPreloadConfig extends PreloadConfig {

    public String pro;
    public String data;

    public ProductPreloadConfig(JSONObject config) {
        super(config);
        this.pro = config.optString("pro", "");
        this.data = config.optString("data", "");
    }

    public String getDataUrl() {
        return data.startsWith("http") ? data : null;
    }

    public String getPro() {
        return pro;
    }
}
