package com.alipay.ams.component.page;

/**
 * The stage of a page's life a PageEvent belongs to.
 */
public enum PageStage {
    INVALID,
    START,
    PROCESSING,
    END,
    EXTRA_END,
    ERROR
}
