package page;

/**
 * A monitored page: where it started (original URL), where it ended up (final URL) and the record
 * its lifecycle events are collected in.
 */
public class PageContext {
    public final String pageStartId;
    public final String url;
    public final String originalUrl;
    public String finalUrl;
    public final PageRecord record = new PageRecord();

    public PageContext(String pageStartId, String url, String originalUrl) {
        this.pageStartId = pageStartId;
        this.url = url;
        this.originalUrl = originalUrl;
        this.finalUrl = url;
    }

    public String getPageStartId() {
        return pageStartId;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public PageRecord getRecord() {
        return record;
    }
}
