/*
 * Channel preload entry that adds a channel code and a url from JSON to the shared checks. getUrl
 * returns the url only when it starts with "http", else null.
 */
package app.preload2;

import org.json.JSONObject;

public final class ChannelPreloadConfig extends PreloadConfig {

    public String channel;
    public String url;

    public ChannelPreloadConfig(JSONObject config) {
        super(config);
        this.channel = config.optString("channel", "");
        this.url = config.optString("url", "");
    }

    public String getUrl() {
        return url.startsWith("http") ? url : null;
    }


    public String getChannel() {
        return channel;
    }
}
