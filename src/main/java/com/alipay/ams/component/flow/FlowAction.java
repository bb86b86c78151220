package com.alipay.ams.component.flow;

import browser.config.PageConfig;

/**
 * What a payment processor asks the SDK core to do next: render a page (a popup or an embedded
 * view) or redirect to a payment app or site.
 */
public class FlowAction {

    public enum ActionType {
        RENDER,
        REDIRECT
    }

    public final ActionType type;
    public final Object payload;

    public FlowAction(ActionType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    /**
     * The page to render: a popup window (PopupWindowParams) or an embedded view
     * (EmbeddedRenderer).
     */
    public static class RenderPayload {
        public PageConfig content;
    }

    /**
     * Where to redirect, tried as a scheme URL, then an app link, then the normal URL. finishFlow
     * ends the SDK flow before the target opens. The return, cancel and redirect URLs are the pages
     * the payment comes back to.
     */
    public static class RedirectPayload {
        public String normalUrl;
        public String schemeUrl;
        public String applinkUrl;
        public String appIdentifier;
        public boolean isNewTask;
        public boolean finishFlow;
        public String returnUrl;
        public String cancelUrl;
        public String redirectUrl;
    }
}
