package app.core;

import java.util.Map;

/**
 * 支付模块埋点接口：由宿主实现后通过 MapState.circleCover 注入
 */
public interface Tracker {
    void trackPageView(String categoryId, String pageId, String moduleId, Map<String, Object> params);

    void trackButtonClick(String categoryId, String pageId, String buttonName, Map<String, Object> params);

    void trackEvent(String categoryId, String eventId, Map<String, Object> params);

    void trackPageIn(boolean pageIn, String categoryId, String pageId, Map<String, Object> params);
}
