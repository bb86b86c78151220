/*
 * Each WebParams gets a random page id and a time-stamped request id, both built from the URL,
 * plus the HTTP method, post data, tag and instance id. A missing URL is tracked as a
 * missing-parameter event and yields null instead of params.
 */
package app.launch;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import browser.config.PageConfig;
import render.Render;
import render.RenderRequest;
import pageflow.WebParams;

/**
 * Turns a RenderRequest into WebParams. Subclasses do the actual opening.
 */
public abstract class PageRequestBuilder extends Render {

    @Override
    public WebParams createParams(RenderRequest param) {
        PageConfig pageConfig = param.config;
        WebParams requestPageParam = new WebParams();

        // The start time is taken before the URL check and stored as startTime.
        long currentTimeMillis = System.currentTimeMillis();
        // A page cannot be opened without a URL
        if (TextUtils.isEmpty(pageConfig.url)) {
            Map<String,String>props = new HashMap<>();
            props.put("parameters", "url");
            com.alipay.ams.component.tracker.EventTracker.withParams("a3753.b101271.c388193.d513220", props).send();
            return null;
        }

        requestPageParam.loadUrl = pageConfig.url;

        // The UUID keeps page ids distinct even for the same URL; the form is a random UUID, then
        // ---, then the URL, such as ---a/pay at the end.
        String generateId = UUID.randomUUID().toString() + "---" + pageConfig.url;
        String url = pageConfig.url;
        requestPageParam.pageId = generateId;
        requestPageParam.originalUrl = url;
        requestPageParam.loadUrl = url;

        // transparentTitle is copied only when set; otherwise WebParams keeps its own default.
        if (pageConfig.transparentTitle != null) {
            requestPageParam.transparentTitle = pageConfig.transparentTitle;
        }
        requestPageParam.httpMethod = pageConfig.httpMethod.value;
        requestPageParam.postParams = pageConfig.postParams;

        requestPageParam.instanceId = param.instanceId;
        requestPageParam.tag = pageConfig.tag;
        requestPageParam.startTime = currentTimeMillis;
        requestPageParam.requestId = buildRequestId(url);
        return requestPageParam;
    }


    /**
     * Joins the URL's String.hashCode with the current millis; for example, url "a" gives 97_
     * followed by the time, and a negative hash gives a leading minus sign.
     */
    public String buildRequestId(String url) {
        return url.hashCode() + "_" + System.currentTimeMillis();
    }
}
