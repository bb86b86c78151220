/*
 * Forwards gateway calls for the "analytics" service to an ISparrowAnalyticsService. invoke picks
 * a private helper by matching the method name against Actions. Each helper pulls ids and a
 * properties map out of the request parameters and passes them, with the ServiceEntity, to the
 * matching tracking method. No helper here calls the entity's callback, so any reply is left to
 * the service implementation.
 */
package com.cytavel.sparrow_invocation.ubt;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.ServiceInvocation;

import util.MapUtil;

import java.util.Map;

/**
 * UBT服务 没啥要说的，就转发过去
 */
@SparrowInvocationService("analytics")
public class SparrowAnalyticsInvocation implements ServiceInvocation {
    @SuppressWarnings("all")
    @Override
    public void invoke(Object service, String method, ServiceEntity serviceEntity) {
        // The registered service object must implement ISparrowAnalyticsService, or this cast
        // throws ClassCastException.
        ISparrowAnalyticsService analyticsService = (ISparrowAnalyticsService) service;
        Map<String, String> params = serviceEntity.getParams();
        // Matching is exact and case-sensitive. An unrecognised method name falls through every
        // branch, and the call is dropped without any reply.
        if (Actions.customEventTrack.equals(method)) {
            customEventTrack(analyticsService, params, serviceEntity);
        } else if (Actions.pointEventTrack.equals(method)) {
            pointEventTrack(analyticsService, params, serviceEntity);
        } else if (Actions.clickEventTrack.equals(method)) {
            clickEventTrack(analyticsService, params, serviceEntity);
        } else if (Actions.pageEnterEventTrack.equals(method)) {
            pageEnterEventTrack(analyticsService, params, serviceEntity);
        } else if (Actions.pageOutEventTrack.equals(method)) {
            pageOutEventTrack(analyticsService, params, serviceEntity);
        } else if (Actions.exposeEventTrack.equals(method)) {
            exposeEventTrack(analyticsService, params, serviceEntity);
        }
    }

    private void clickEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        String pageId = MapUtil.getString(params,Params.pageId);
        String categoryId = MapUtil.getString(params,Params.categoryId);
        String buttonName = MapUtil.getString(params,Params.buttonName);
        // Every helper except exposeEventTrack reads its extra attributes as a map under the
        // properties key and forwards it as is.
        Map<String, String> propertiesMap = MapUtil.getMap(params, Params.properties);
        analyticsService.clickEventTrack(pageId, categoryId, buttonName, propertiesMap, serviceEntity);
    }

    private void customEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        String eventId = MapUtil.getString(params,Params.eventId);
        String categoryId = MapUtil.getString(params,Params.categoryId);
        Map<String, String> propertiesMap = MapUtil.getMap(params, Params.properties);
        analyticsService.customEventTrack(eventId, categoryId, propertiesMap, serviceEntity);
    }

    private void exposeEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        // Exposure fields come from the nested exposeInfo map, not the top-level parameters; only
        // businessInfo is taken from the top level.
        Map<String, String> exposeInfo = MapUtil.getMap(params, Params.exposeInfo);
        String categoryId = MapUtil.getString(exposeInfo,Params.categoryId);
        String pageId = MapUtil.getString(exposeInfo,Params.pageId);
        String moduleId = MapUtil.getString(exposeInfo,Params.moduleId);
        String contentId = MapUtil.getString(exposeInfo,Params.contentId);
        String exposureTimes = MapUtil.getString(exposeInfo,Params.exposureTimes);
        // An exposureTimes of "" reaches the service as "1", while a non-empty value such as "3"
        // is passed unchanged as a string, with no numeric parsing.
        if (exposureTimes.length() == 0) {
            exposureTimes = "1";
        }
        Map<String, String> businessInfo = MapUtil.getMap(params, Params.businessInfo);
        // The fields are copied into a SparrowTrackExposeInfo because exposeEventTrack takes that
        // object in place of separate id arguments.
        SparrowTrackExposeInfo trackExposeInfo = new SparrowTrackExposeInfo();
        trackExposeInfo.setCategoryId(categoryId);
        trackExposeInfo.setPageId(pageId);
        trackExposeInfo.setModuleId(moduleId);
        trackExposeInfo.setContentId(contentId);
        trackExposeInfo.setExposureTimes(exposureTimes);
        analyticsService.exposeEventTrack(trackExposeInfo, businessInfo, serviceEntity);
    }

    private void pageEnterEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        // Page enter and page out read the same keys; only the service method they call differs.
        String pageId = MapUtil.getString(params,Params.pageId);
        String categoryId = MapUtil.getString(params,Params.categoryId);
        Map<String, String> propertiesMap = MapUtil.getMap(params, Params.properties);
        analyticsService.pageEnterEventTrack(pageId, categoryId, propertiesMap, serviceEntity);
    }

    private void pageOutEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        String pageId = MapUtil.getString(params,Params.pageId);
        String categoryId = MapUtil.getString(params,Params.categoryId);
        Map<String, String> propertiesMap = MapUtil.getMap(params, Params.properties);
        analyticsService.pageOutEventTrack(pageId, categoryId, propertiesMap, serviceEntity);
    }

    private void pointEventTrack(ISparrowAnalyticsService analyticsService, Map<String, String> params, ServiceEntity serviceEntity) {
        // Point events use pointId, not pageId or eventId, as their identifier key.
        String pointId = MapUtil.getString(params,Params.pointId);
        String categoryId = MapUtil.getString(params,Params.categoryId);
        Map<String, String> propertiesMap = MapUtil.getMap(params, Params.properties);
        analyticsService.pointEventTrack(pointId, categoryId, propertiesMap, serviceEntity);
    }
}
