package page;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alipay.ams.component.page.PageInfoKey;

/**
 * What a page's lifecycle came to: its start and end events, the events on the way, and the page,
 * error and extra info; reported as one JSON text.
 */
public class PageRecord {
    public PageEvent startEvent;
    public PageEvent endEvent;
    public final Map<com.alipay.ams.component.page.PageEvent, PageEvent> processingEvents = new LinkedHashMap<>();
    public final Map<com.alipay.ams.component.page.PageEvent, PageEvent> extraEndEvents = new LinkedHashMap<>();
    public final Map<PageInfoKey, Object> pageInfo = new LinkedHashMap<>();
    public final Map<String, Object> errorInfo = new LinkedHashMap<>();
    public final Map<Object, Object> extraInfo = new LinkedHashMap<>();

    public PageEvent getStartEvent() {
        return startEvent;
    }

    public void setStartEvent(PageEvent startEvent) {
        this.startEvent = startEvent;
    }

    public PageEvent getEndEvent() {
        return endEvent;
    }

    public void setEndEvent(PageEvent endEvent) {
        this.endEvent = endEvent;
    }

    public Map<com.alipay.ams.component.page.PageEvent, PageEvent> getProcessingEvents() {
        return processingEvents;
    }

    public Map<com.alipay.ams.component.page.PageEvent, PageEvent> getExtraEndEvents() {
        return extraEndEvents;
    }

    public Map<PageInfoKey, Object> getPageInfo() {
        return pageInfo;
    }

    public Map<String, Object> getErrorInfo() {
        return errorInfo;
    }

    public Map<Object, Object> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Each event as its time by event name, then the page, error and extra info.
     */
    public String getReportContent() {
        JSONObject content = new JSONObject();
        try {
            JSONObject events = new JSONObject();
            put(events, startEvent);
            for (PageEvent event : processingEvents.values()) {
                put(events, event);
            }
            put(events, endEvent);
            for (PageEvent event : extraEndEvents.values()) {
                put(events, event);
            }
            content.put("events", events);
            JSONObject info = new JSONObject();
            for (Map.Entry<PageInfoKey, Object> e : pageInfo.entrySet()) {
                info.put(e.getKey().name(), e.getValue());
            }
            content.put("pageInfo", info);
            content.put("errorInfo", new JSONObject(errorInfo));
            JSONObject extra = new JSONObject();
            for (Map.Entry<Object, Object> e : extraInfo.entrySet()) {
                extra.put(String.valueOf(e.getKey()), e.getValue());
            }
            content.put("extraInfo", extra);
        } catch (Exception ignored) {
        }
        return content.toString();
    }

    private static void put(JSONObject events, PageEvent event) throws Exception {
        if (event != null) {
            events.put(event.getType().name(), event.getTimestamp());
        }
    }
}
