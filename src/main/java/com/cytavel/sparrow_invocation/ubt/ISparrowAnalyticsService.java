package com.cytavel.sparrow_invocation.ubt;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.Map;

/**
 * Implemented by the host to record tracking events. Every value arrives as read from the call's
 * parameter map. The invocation sends no reply, so callers get no result from any of these
 * methods.
 */
public interface ISparrowAnalyticsService {
    /**
     * 自定义事件
     * @param eventId 事件id
     * @param categoryId 分类id
     * @param properties 上传的参数
     * @param serviceEntity serviceEntity
     */
    void customEventTrack(String eventId, String categoryId, Map<String, String> properties, ServiceEntity serviceEntity);

    /**
     * 点事件
     * @param pointId 事件id
     * @param categoryId 分类id
     * @param properties 上传的参数
     * @param serviceEntity serviceEntity
     */
    void pointEventTrack(String pointId, String categoryId, Map<String, String> properties, ServiceEntity serviceEntity);

    /**
     * 点击事件
     * @param pageId 页面id
     * @param categoryId 分类id
     * @param buttonName 按钮名称
     * @param properties 上传的参数
     * @param serviceEntity serviceEntity
     */
    void clickEventTrack(String pageId, String categoryId, String buttonName, Map<String, String> properties, ServiceEntity serviceEntity);

    /**
     * 入栈事件
     * @param pageId 页面id
     * @param categoryId 分类id
     * @param properties 上传的参数
     * @param serviceEntity serviceEntity
     */
    void pageEnterEventTrack(String pageId, String categoryId, Map<String, String> properties, ServiceEntity serviceEntity);

    /**
     * 出栈事件
     * @param pageId 页面id
     * @param categoryId 分类id
     * @param properties 上传的参数
     * @param serviceEntity serviceEntity
     */
    void pageOutEventTrack(String pageId, String categoryId, Map<String, String> properties, ServiceEntity serviceEntity);

    /**
     * 曝光事件
     * @param exposeInfo exposeInfo
     * @param businessInfo 上传的参数
     * @param serviceEntity serviceEntity
     */
    void exposeEventTrack(SparrowTrackExposeInfo exposeInfo, Map<String, String> businessInfo, ServiceEntity serviceEntity);
}
