/*
 * Handles the "network" service by routing each action to a SparrowNetworkService.
 * currentEnvironment and gatewayUrl reply immediately through the entity's callback. get, post and
 * uploadImage pass the work to the service along with a wrapper callback that forwards the
 * outcome. Unknown actions get no reply.
 */
package com.cytavel.sparrow_invocation.network;

import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import sparrow.ServiceInvocation;

import util.MapUtil;

import java.util.HashMap;
import java.util.Map;

@SparrowInvocationService(value = "network")
public class SparrowNetworkInvocation implements ServiceInvocation {

    /**
     * Request parameters come from the nested map under "params", not from the top-level map.
     */
    private Map getRealParams(Map params) {
        return MapUtil.getMap(params, Params.params);
    }

    @Override
    public void invoke(Object service, String action, final ServiceEntity serviceEntity) {

        SparrowNetworkService serviceImp = (SparrowNetworkService) service;

        if (Actions.currentEnvironment.equals(action)) {
            SparrowNetworkEnviroment currentEnviroment = serviceImp.getNetworkEnviroment();
            // Only the environment's code is sent back, not the object.
            serviceEntity.getCallback().onSuccess(currentEnviroment.getCode());
            return;
        }

        final Map params = serviceEntity.getParams();
        if (Actions.gatewayUrl.equals(action)) {
            String name = MapUtil.getString(params, Params.name);
            String gatewayUrl = serviceImp.gatewayUrl(name);
            serviceEntity.getCallback().onSuccess(gatewayUrl);
            return;
        }
        // Read before the action is matched, so it goes unused for unknown actions.
        String url = MapUtil.getString(params, Params.url);
        SparrowNetworkCallback sparrowNetworkCallback = new SparrowNetworkCallback() {
            @Override
            public void onSuccess(Object result) {
                serviceEntity.getCallback().onSuccess(result);
            }

            @Override
            public void onFailure(Integer code, String errMsg) {

                // Failures are still delivered via onSuccess, as a map such as {code: 404,
                // message: "Not Found"}, so the receiver must inspect "code" to tell them apart
                // from results.
                Map result = new HashMap();
                result.put("code", code);
                result.put("message", errMsg);

                serviceEntity.getCallback().onSuccess(result);
            }
        };


        if (Actions.get.equals(action)) {

            serviceImp.get(url, getRealParams(params), sparrowNetworkCallback, serviceEntity);
        }
        else if (Actions.post.equals(action)) {

            serviceImp.post(url, getRealParams(params), sparrowNetworkCallback, serviceEntity);
        }
        else if (Actions.uploadImage.equals(action)) {
            // imagePath comes from the top-level params, beside url.
            String imagePath = MapUtil.getString(params, Params.imagePath);
            serviceImp.uploadImage(url, imagePath, getRealParams(params), sparrowNetworkCallback, serviceEntity);
        }

    }
}
