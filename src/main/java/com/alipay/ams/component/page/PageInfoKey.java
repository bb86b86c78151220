package com.alipay.ams.component.page;

/**
 * The keys of the page info a page record reports.
 */
public enum PageInfoKey {
    PAGE_START_ID,
    ORIGINAL_URL,
    FINAL_URL
}
