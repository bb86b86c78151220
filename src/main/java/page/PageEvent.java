package page;

/**
 * One lifecycle event of a monitored page, with its time.
 */
public class PageEvent {
    public final com.alipay.ams.component.page.PageEvent type;
    public final long timestamp;
    public final PageContext pageContext;

    public PageEvent(com.alipay.ams.component.page.PageEvent type, long timestamp, PageContext pageContext) {
        this.type = type;
        this.timestamp = timestamp;
        this.pageContext = pageContext;
    }

    public com.alipay.ams.component.page.PageEvent getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PageContext getPageContext() {
        return pageContext;
    }
}
