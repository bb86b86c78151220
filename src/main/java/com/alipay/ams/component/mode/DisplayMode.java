package com.alipay.ams.component.mode;

/**
 * A component shows as a popup window or embedded (drop-in) in the merchant's own view.
 */
public enum DisplayMode {
    POPUP,
    DROP_IN
}
