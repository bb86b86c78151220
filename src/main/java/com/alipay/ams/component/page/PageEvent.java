package com.alipay.ams.component.page;

/**
 * The lifecycle events of a monitored page, by the names the page and the web container report.
 */
public enum PageEvent {
    PAGE_CREATED,
    WEB_VIEW_CREATED,
    LOAD_START,
    NAVIGATION_START,
    MAIN_DOC_LOAD_START,
    MAIN_DOC_LOADED,
    CONTENT_COMMITED,
    DOM_LOADING,
    DOM_READY,
    BRIDGE_INJECT,
    BRIDGE_READY,
    PAGE_LOADED,
    PAGE_DESTROY,
    PAGE_TIMEOUT,
    PAGE_LOAD_ERROR,
    PAGE_BIZ_LOADED,
    RUNTIME_ERROR
}
