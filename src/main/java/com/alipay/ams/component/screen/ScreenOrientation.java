package com.alipay.ams.component.screen;

/**
 * How a page window is laid out: a portrait popup, a full-height portrait or landscape page, a
 * half-width landscape popup, or following the system orientation.
 */
public enum ScreenOrientation {
    UNSPECIFIED,
    PORTRAIT,
    PORTRAIT_FULL,
    LANDSCAPE_HALF,
    LANDSCAPE_FULL,
    AUTO_FIT_SYSTEM
}
