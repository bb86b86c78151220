/*
 * Contract a host app implements for network actions; each request method must report through the
 * given callback, which forwards to the entity.
 */
package com.cytavel.sparrow_invocation.network;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.Map;

public interface SparrowNetworkService {

    SparrowNetworkEnviroment getNetworkEnviroment();

    String gatewayUrl(String group);

    void get(String url, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);

    void post(String url, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);

    void uploadImage(String url, String imagePath, Map params, SparrowNetworkCallback callback, ServiceEntity serviceEntity);

}
