/*
 * Contract for receiving a page configuration together with its presentation mode, either normal
 * or fullscreen transparent.
 */
package com.alipay.ams.component.container2;

import browser.config.PageConfig;

public interface ContainerCallback {

    enum PresentationMode{
        NORMAL,
        FULLSCREEN_TRANSPARENT
    }
    void handle(PageConfig pageConfig, PresentationMode presentationMode);
}
