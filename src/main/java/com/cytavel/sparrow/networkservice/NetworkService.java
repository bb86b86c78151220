/*
 * Turns service calls from the Flutter side into Retrofit HTTP requests and reports every outcome
 * through the callback held in the given ServiceEntity. get and post both go through _doRequest.
 * _doRequest builds a Retrofit service bound to the request url, using a custom timeout when the
 * params carry the long-connect key, and then enqueues the call. uploadImage follows the same path
 * with a Base64-encoded image body. The shared callback from _getRequestCallback turns success,
 * HTTP errors and transport failures alike into a code/msg/data map. gatewayUrl and
 * getNetworkEnviroment only read GatewayEnvironment.
 */
package com.cytavel.sparrow.networkservice;

import android.text.TextUtils;

import com.cytavel.gateway.GatewayEnvironment;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.HttpClientFacade;
import com.cytavel.networking.http.core.UrlTestProvider;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_invocation.network.SparrowNetworkCallback;
import com.cytavel.sparrow_invocation.network.SparrowNetworkEnviroment;
import com.cytavel.sparrow_invocation.network.SparrowNetworkService;

import api.endpoints.ApiEndpoints;

import sparrow.FlutterService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SparrowService("network")
public class NetworkService extends FlutterService implements SparrowNetworkService {

    /**
     * When this key is present in the request params, the Retrofit client is built with an
     * explicit timeout, read from the key's value.
     */
    public static final String net_connect_railway_key = "long_connect_railway_ticket";
    /**
     * Fallback timeout passed to getRetrofit when the key is present but its value is null, empty
     * or not a parseable long.
     */
    public static final long net_connect_railway_value = 30L;
    /**
     * Maps gateway environment names to enum values. Several names share one value: "dev" and
     * "devTest" give DEBUG, and "uat" and "vuat" give UAT.
     */
    private static Map<String, SparrowNetworkEnviroment> envMaps = new HashMap<>();

    static {
        envMaps.put("dev", SparrowNetworkEnviroment.DEBUG);
        envMaps.put("devTest", SparrowNetworkEnviroment.DEBUG);
        envMaps.put("fat", SparrowNetworkEnviroment.FAT);
        envMaps.put("uat", SparrowNetworkEnviroment.UAT);
        envMaps.put("vuat", SparrowNetworkEnviroment.UAT);
        envMaps.put("pro", SparrowNetworkEnviroment.RELEASE);
        envMaps.put("pre", SparrowNetworkEnviroment.PRE);
    }

    /**
     * Common path for get and post. The request is asynchronous, so nothing is returned here, and
     * the outcome reaches serviceEntity's callback later.
     */
    private void _doRequest(String url, HashMap<String, Object> params, SparrowNetworkCallback networkCallback, ServiceEntity serviceEntity, boolean isGet) {
        SparrowNetworkRequestService sparrowNetworkRequestService = _getSparrowNetworkRequestService(url, params);
        // GET sends params as query parameters and POST sends them as the body, both against the
        // full url given per call.
        Call<HiResponse<Object>> requestCall = isGet ? sparrowNetworkRequestService.get(url, params)
                : sparrowNetworkRequestService.post(url, params);
        requestCall.enqueue(_getRequestCallback(serviceEntity));
    }

    /**
     * Both success and error results are delivered through onSuccess. The receiver must therefore
     * check "code" to tell them apart; "data" is null on error paths.
     */
    private void _doRequestResultCallback(int status, String message, Object data, ServiceEntity serviceEntity) {
        Map map = new HashMap();
        map.put("code", status);
        map.put("msg", message);
        map.put("data", data);

        serviceEntity.getCallback().onSuccess(map);
    }

    @NotNull
    private SparrowNetworkRequestService _getSparrowNetworkRequestService(String url, Map params) {
        // With null params or no timeout key, the client is built with getRetrofit's own default
        // timeouts.
        if (params != null && params.containsKey(net_connect_railway_key)) {
            long timeOut = net_connect_railway_value;
            try {
                Object timeoutObj = params.get(net_connect_railway_key);
                // For example, a value of "60" gives a timeout of 60. A value of "abc" makes
                // parseLong throw; the exception is caught and the timeout stays 30.
                if (timeoutObj != null && !TextUtils.isEmpty(timeoutObj.toString())) {
                    timeOut = Long.parseLong(timeoutObj.toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The same timeout is passed for both timeout arguments of getRetrofit.
            return HttpClientFacade.getRetrofit(new UrlTestProvider() {
                @NotNull
                @Override
                public String url() {
                    // The provider hands back the per-request url, and its test-failure hook does
                    // nothing.
                    return url;
                }

                @Override
                public void onTestFailed() {

                }
            }, timeOut, timeOut).create(SparrowNetworkRequestService.class);
        } else {
            return HttpClientFacade.getRetrofit(new UrlTestProvider() {
                @NotNull
                @Override
                public String url() {
                    return url;
                }

                @Override
                public void onTestFailed() {

                }
            }).create(SparrowNetworkRequestService.class);
        }
    }

    @Override
    public String gatewayUrl(String path) {
        // The gateway's url is preferred. A null or empty result (TextUtils.isEmpty treats both as
        // empty) falls back to ApiEndpoints.getBaseUrl.
        String url = GatewayEnvironment.getInstance().getUrl(path);
        if (TextUtils.isEmpty(url)) {
            url = ApiEndpoints.getBaseUrl(path);
        }
        return url;
    }

    @Override
    public SparrowNetworkEnviroment getNetworkEnviroment() {
        String envName = GatewayEnvironment.getInstance().getEnvName();
        // An empty or unmapped name yields UnKnown. For example, "vuat" returns UAT, while a name
        // absent from envMaps returns UnKnown.
        if (envName.length() == 0 || !envMaps.containsKey(envName)) {
            return SparrowNetworkEnviroment.UnKnown;
        } else {
            return envMaps.get(envName);
        }
    }

    @Override
    public void uploadImage(String url, String imgPath, Map params, SparrowNetworkCallback networkCallback, ServiceEntity serviceEntity) {
        SparrowNetworkRequestService service = _getSparrowNetworkRequestService(url, params);

        UploadRequest uploadRequest = null;
        try {
            // If encoding throws IOException, uploadRequest stays null and the request ends in the
            // 1001 error callback below.
            uploadRequest = new UploadRequest(Base64Utils.encodeFile(imgPath, 800));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Object actionObj = params.get("action");

        // The "action" param must be a String. A missing or non-String action, like a failed
        // encode, reports code 1001 without sending anything.
        if (uploadRequest == null || !(actionObj instanceof String)) {
            _doErrorResultCallback(1001, "参数错误", serviceEntity);
            return;
        }
        String action = (String) actionObj;
        uploadRequest.setAction(action);
        // uploadImg posts to "." relative to the Retrofit base url, which is built from the url
        // passed in.
        Call<HiResponse<Object>> responseCall = service.uploadImg(uploadRequest);
        responseCall.enqueue(_getRequestCallback(serviceEntity));
    }

    private void _doErrorResultCallback(int errorCode, String errorMessage, ServiceEntity serviceEntity) {
        _doRequestResultCallback(errorCode, errorMessage, null, serviceEntity);
    }

    @NotNull
    private Callback<HiResponse<Object>> _getRequestCallback(ServiceEntity serviceEntity) {
        return new Callback<HiResponse<Object>>() {
            @Override
            public void onResponse(Call<HiResponse<Object>> call, Response<HiResponse<Object>> response) {
                // A non-2xx status or an empty body reports the HTTP status code and message as
                // the result code and msg.
                if (!response.isSuccessful() || response.body() == null) {
                    _doErrorResultCallback(response.code(), response.message(), serviceEntity);
                    return;
                }
                HiResponse<Object> body = response.body();
                // Otherwise the server's own code, msg and data are forwarded unchanged.
                _doRequestResultCallback(body.getCode(), body.getMsg(), body.getData(), serviceEntity);
            }

            @Override
            public void onFailure(Call<HiResponse<Object>> call, Throwable t) {
                // A failure with no HTTP response at all, such as a network or parse error, is
                // reported with code 404 and the throwable's message.
                _doErrorResultCallback(404, t.getMessage(), serviceEntity);
            }
        };
    }

    @Override
    public void get(String url, Map params, SparrowNetworkCallback impackNetworkCallback, ServiceEntity serviceEntity) {
        // The cast requires params to be a HashMap or null. Any other Map implementation throws
        // ClassCastException here.
        _doRequest(url, (HashMap) params, impackNetworkCallback, serviceEntity, true);
    }

    @Override
    public void post(String url, Map params, SparrowNetworkCallback impackNetworkCallback, ServiceEntity serviceEntity) {
        _doRequest(url, (HashMap) params, impackNetworkCallback, serviceEntity, false);
    }

}
