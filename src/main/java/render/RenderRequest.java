package render;

import android.content.Context;

import browser.config.PageConfig;
import cardview.RenderParams;

/**
 * A page to open for an instance: the page config (a page, a popup, or an embedded view) and the
 * context to open it from.
 */
public class RenderRequest {
    public final Context context;
    public final String instanceId;
    public final PageConfig config;
    public RenderParams params;

    public RenderRequest(Context context, String instanceId, PageConfig config) {
        this.context = context;
        this.instanceId = instanceId;
        this.config = config;
    }

    @Override
    public String toString() {
        return "RenderRequest{instanceId='" + instanceId + "', url='" + (config == null ? null : config.url) + "'}";
    }
}
