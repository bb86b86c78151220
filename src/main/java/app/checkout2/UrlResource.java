/*
 * Wraps a URL supplied by the caller and returns it with the inherited params appended through
 * UrlUtils.
 */
package app.checkout2;

import app.pay.util.UrlUtils;

import config.AppConfig;

/**
 * 组件加载URL构造
 *
 */
public class UrlResource extends BaseRequestParams {

    public String url;

    public UrlResource(AppConfig config, String url) {
        super(config);
        this.url = url;
    }

    public String getUrl() {
        return UrlUtils.appendParams(url, params);
    }

}
