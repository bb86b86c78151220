/*
 * Handles the "exception" service: for the "upload" action it reads "error" and "stackTrace" from
 * the entity's params and hands them to SparrowExceptionService.onException; any other action is
 * ignored without a reply.
 */
package com.cytavel.sparrow_invocation.exception;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.ServiceInvocation;

import util.MapUtil;

@SparrowInvocationService(value = "exception")
public class ISparrowExceptionInvocation implements ServiceInvocation {

    private static final String UPLoAD_ACTION = "upload";

    @Override
    public void invoke(Object serviceImp, String method, ServiceEntity serviceEntity) {

        // Throws ClassCastException if the registered implementation is not a
        // SparrowExceptionService.
        SparrowExceptionService clz = (SparrowExceptionService) serviceImp;

        if (UPLoAD_ACTION.equals(method)) {
            String error = MapUtil.getString(serviceEntity.getParams(), "error");
            String stackTrace = MapUtil.getString(serviceEntity.getParams(), "stackTrace");
            clz.onException(error, stackTrace);
            return;
        }

    }

}
