package com.alipay.ams.component.page;

/**
 * How a page window comes in: as a standard page or sliding up as a popup.
 */
public enum AnimationMode {
    STANDARD,
    POPUP
}
