/*
 * Bridges gateway calls for the "tangram" service to an ISparrowTangramService. invoke matches the
 * method name against Actions. One private helper reads the test name, and for getABTestValue also
 * the default value, from the request map. It calls the service and passes the return value to the
 * entity's callback as a success.
 */
package com.cytavel.sparrow_invocation.tangram;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.ServiceInvocation;

import util.MapUtil;

import java.util.Map;

/**
 * 灰度服务，将调用转发给 ISparrowTangramService
 */
@SparrowInvocationService("tangram")
public class SparrowTangramInvocation implements ServiceInvocation {
    @SuppressWarnings("all")
    @Override
    public void invoke(Object service, String method, ServiceEntity serviceEntity) {
        // This cast throws ClassCastException if the registered service object does not implement
        // ISparrowTangramService.
        ISparrowTangramService sparrowTangramService = (ISparrowTangramService) service;
        Map<String, String> params = serviceEntity.getParams();
        // Names are compared exactly. An unknown method name matches no branch, so nothing runs
        // and the callback is never called.
        if (Actions.getABTestIsEnable.equals(method)) {
            getABTestIsEnable(sparrowTangramService, params, serviceEntity);
        } else if (Actions.getABTestValue.equals(method)) {
            getABTestValue(sparrowTangramService, params, serviceEntity);
        } else if (Actions.getGrayReleaseIsEnable.equals(method)) {
            getGrayReleaseIsEnable(sparrowTangramService, params, serviceEntity);
        }
    }

    private void getABTestIsEnable(ISparrowTangramService sparrowTangramService, Map<String, String> params, ServiceEntity serviceEntity) {
        String testName = MapUtil.getString(params,Params.testName);
        boolean enable = sparrowTangramService.getABTestIsEnable(testName, serviceEntity);
        serviceEntity.getCallback().onSuccess(enable);
    }

    private void getABTestValue(ISparrowTangramService sparrowTangramService, Map<String, String> params, ServiceEntity serviceEntity) {
        String testName = MapUtil.getString(params,Params.testName);
        // The caller's default value is passed through unchanged, so the service decides when to
        // fall back to it.
        String defaultValue = MapUtil.getString(params,Params.defaultValue);
        String value = sparrowTangramService.getABTestValue(testName,defaultValue, serviceEntity);
        serviceEntity.getCallback().onSuccess(value);
    }

    private void getGrayReleaseIsEnable(ISparrowTangramService sparrowTangramService, Map<String, String> params, ServiceEntity serviceEntity) {
        String testName = MapUtil.getString(params,Params.testName);
        boolean enable = sparrowTangramService.getGrayReleaseIsEnable(testName, serviceEntity);
        serviceEntity.getCallback().onSuccess(enable);
    }
}
