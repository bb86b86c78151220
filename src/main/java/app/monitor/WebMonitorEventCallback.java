/*
 * Receives web monitor events as JSON and finds the page context registered for the event's URL in
 * the WebMonitorManager singleton. It then records each event in that page's PageRecord according
 * to the lifecycle stage the event maps to. Control runs from handle to handleEvent to
 * dispatchEvent, then to one stage handler. Start and end events are kept only the first time,
 * processing events are keyed by type, and runtime error details are merged into the error info.
 * On destroy or timeout, the record is sent as a performance report and the context is removed
 * from the manager.
 */
package app.monitor;

import android.util.ArrayMap;

import com.alipay.plus.webview.kit.log.AlipayLog;

import app.h5.event.EventHandler;
import page.PageContext;
import page.PageEvent;
import page.PageRecord;
import prerender.WebMonitorManager;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMonitorEventCallback implements EventHandler {

    /**
     * Returns true in every case, including when no context matches the URL or parsing throws;
     * exceptions are logged and swallowed. The sessionId becomes the trace id of any report sent.
     */
    @Override
    public boolean handle(String sessionId, String action, JSONObject params) {
        try {
            String eventName = params.optString("event");
            String webViewUrl = params.optString("url");
            long timeStamp = params.optLong("timestamp");
            Object extraParams = params.opt("extraParams");
            PageContext pageContext = WebMonitorManager.getInstance().getPageContext(webViewUrl);
            if (pageContext != null) {
                // The event name must match a constant of the component PageEvent enum exactly; an
                // unknown or empty name makes valueOf throw, and the catch below absorbs it.
                handleEvent(new PageEvent(com.alipay.ams.component.page.PageEvent.valueOf(eventName), timeStamp, pageContext), sessionId, extraParams);
            }
        } catch (Exception e) {
            AlipayLog.warn("WebMonitorEventCallback", "Web Monitor error", e);
        }
        return true;
    }

    // Maps an event type to the page lifecycle stage it belongs to.
    public final com.alipay.ams.component.page.PageStage toPageStage(com.alipay.ams.component.page.PageEvent type) {
        // Null and any unlisted type map to INVALID, which dispatchEvent logs and drops.
        if (type == null) {
            return com.alipay.ams.component.page.PageStage.INVALID;
        }
        switch (type) {
            case PAGE_CREATED:
                return com.alipay.ams.component.page.PageStage.START;
            case WEB_VIEW_CREATED:
            case LOAD_START:
            case NAVIGATION_START:
            case MAIN_DOC_LOAD_START:
            case MAIN_DOC_LOADED:
            case CONTENT_COMMITED:
            case DOM_LOADING:
            case DOM_READY:
            case BRIDGE_INJECT:
            case BRIDGE_READY:
                return com.alipay.ams.component.page.PageStage.PROCESSING;
            case PAGE_LOADED:
            case PAGE_DESTROY:
            case PAGE_TIMEOUT:
            case PAGE_LOAD_ERROR:
                return com.alipay.ams.component.page.PageStage.END;
            case PAGE_BIZ_LOADED:
                return com.alipay.ams.component.page.PageStage.EXTRA_END;
            case RUNTIME_ERROR:
                return com.alipay.ams.component.page.PageStage.ERROR;
            default:
                return com.alipay.ams.component.page.PageStage.INVALID;
        }
    }

    /**
     * A missing URL is stored as an empty string rather than left out. handleEnd calls this only
     * once per record, when the first end event is stored.
     */
    public final void fillPageInfo(PageEvent event) {
        PageContext pageContext = event.getPageContext();
        if (pageContext == null) {
            return;
        }
        Map<com.alipay.ams.component.page.PageInfoKey, Object> pageInfo = pageContext.getRecord().getPageInfo();
        pageInfo.put(com.alipay.ams.component.page.PageInfoKey.PAGE_START_ID, pageContext.getPageStartId());
        pageInfo.put(com.alipay.ams.component.page.PageInfoKey.ORIGINAL_URL, pageContext.getOriginalUrl() != null ? pageContext.getOriginalUrl().toString() : "");
        pageInfo.put(com.alipay.ams.component.page.PageInfoKey.FINAL_URL, pageContext.getFinalUrl() != null ? pageContext.getFinalUrl().toString() : "");
    }

    /**
     * For example, PAGE_LOADED maps to END and goes to handleEnd, while PAGE_BIZ_LOADED maps to
     * EXTRA_END and goes to markBizLoaded, whose result is ignored here.
     */
    public final void dispatchEvent(PageEvent event, Object extraParams) {
        PageContext pageContext = event.getPageContext();
        if (pageContext == null) {
            AlipayLog.warn("WebMonitorEventCallback", "pageContext is null");
            return;
        }
        PageRecord pageRecord = pageContext.getRecord();
        com.alipay.ams.component.page.PageEvent eventType = event.getType();
        com.alipay.ams.component.page.PageStage pageStage = toPageStage(eventType);
        if (pageStage == com.alipay.ams.component.page.PageStage.INVALID) {
            AlipayLog.warn("WebMonitorEventCallback", "event type is invalid, event name: " + eventType);
            return;
        }
        if (pageStage == com.alipay.ams.component.page.PageStage.EXTRA_END) {
            markBizLoaded(pageRecord, event);
            return;
        }
        switch (pageStage) {
            case START:
                handleStart(pageRecord, event);
                break;
            case PROCESSING:
                handleProcessing(pageRecord, event);
                break;
            case END:
                handleEnd(pageRecord, event, extraParams);
                break;
            case ERROR:
                handleError(pageRecord, event, extraParams);
                break;
            default:
                AlipayLog.warn("WebMonitorEventCallback", "unexpected event type: " + pageStage);
        }
    }

    // Reports and releases the page once it is destroyed or timed out.
    public final void handleEvent(PageEvent event, String reportUrl, Object extraParams) {
        dispatchEvent(event, extraParams);
        // Dispatch runs first, so a destroy or timeout that is the page's first end event is
        // stored before the record is reported. Reporting also comes before the context is
        // removed.
        if (event.getType() == com.alipay.ams.component.page.PageEvent.PAGE_DESTROY || event.getType() == com.alipay.ams.component.page.PageEvent.PAGE_TIMEOUT) {
            reportPage(event.getPageContext() != null ? event.getPageContext().getRecord() : null, reportUrl);
            WebMonitorManager.getInstance().removePageContext(event.getPageContext() != null ? event.getPageContext().getOriginalUrl() : null);
        }
    }

    /**
     * Sends the record's report content as one "content" entry of a performance event tagged with
     * traceId. A null record sends nothing.
     */
    public final void reportPage(PageRecord record, String traceId) {
        if (record == null) {
            return;
        } else {
            Map<String, String> report = new ArrayMap<>();
            report.put("content", record.getReportContent());
            com.alipay.ams.component.tracker.EventTracker.create(traceId, "a3753.b101271.c388193.d578483").putAll(report).sendPerformance();
        }
    }

    /**
     * Only the first end-stage event is stored. A PAGE_DESTROY after PAGE_LOADED is ignored here
     * but still triggers the report. For PAGE_LOAD_ERROR, a Map under "pageLoadErrorInfo" is
     * merged into the extra info.
     */
    public final void handleEnd(PageRecord record, PageEvent event, Object extraParams) {
        if (record.getEndEvent() == null) {
            record.setEndEvent(event);
            fillPageInfo(event);
            try {
                if (event.getType() == com.alipay.ams.component.page.PageEvent.PAGE_LOAD_ERROR && (extraParams instanceof Map)) {
                    Object errorObject = ((Map) extraParams).get("pageLoadErrorInfo");
                    if (errorObject instanceof Map) {
                        Map errorInfo = (Map) errorObject;
                        record.getExtraInfo().putAll(errorInfo);
                    }
                }
            } catch (Exception e) {
                AlipayLog.warn("WebMonitorEventCallback", "handleEndEvent error");
            }
        }
    }

    /**
     * Returns true and leaves the record unchanged if a biz-loaded event is already stored;
     * otherwise it stores this one and returns false.
     */
    public final boolean markBizLoaded(PageRecord record, PageEvent event) {
        if (record.getExtraEndEvents().containsKey(com.alipay.ams.component.page.PageEvent.PAGE_BIZ_LOADED)) {
            AlipayLog.warn("WebMonitorEventCallback", "pageBizLoaded event is already triggered, can't modify");
            return true;
        }
        record.getExtraEndEvents().put(event.getType(), event);
        return false;
    }

    /**
     * Copies each entry of a JSONObject found under "error" into the error info as strings. Later
     * runtime errors overwrite the same keys, and a key whose value can't be read is skipped.
     */
    public final void handleError(PageRecord record, PageEvent event, Object extraParams) {
        try {
            if (event.getType() == com.alipay.ams.component.page.PageEvent.RUNTIME_ERROR && (extraParams instanceof Map)) {
                Object errorObject = ((Map) extraParams).get("error");
                if (errorObject instanceof JSONObject) {
                    JSONObject error = (JSONObject) errorObject;
                    Iterator<String> keys = error.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = null;
                        try {
                            value = error.get(key);
                        } catch (JSONException e) {
                            AlipayLog.warn("WebMonitorEventCallback", "handleErrorEvent error");
                        }
                        if (value != null) {
                            record.getErrorInfo().put(key, value.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            AlipayLog.warn("WebMonitorEventCallback", "handleErrorEvent error");
        }
    }

    /**
     * The first start event wins; repeats are ignored.
     */
    public final void handleStart(PageRecord record, PageEvent event) {
        if (record.getStartEvent() == null) {
            record.setStartEvent(event);
        }
    }

    /**
     * Keyed by type, so a repeated event replaces the earlier one of that type.
     */
    public final void handleProcessing(PageRecord record, PageEvent event) {
        record.getProcessingEvents().put(event.getType(), event);
    }
}
