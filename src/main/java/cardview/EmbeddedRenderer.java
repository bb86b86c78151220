package cardview;

import android.app.Activity;

import browser.config.PageConfig;

/**
 * A page shown embedded (drop-in) in the merchant's view rather than in a window of its own.
 */
public class EmbeddedRenderer extends PageConfig {

    public EmbeddedRenderer(Activity activity, String url) {
        super(url);
        this.activity = activity;
    }
}
