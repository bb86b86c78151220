/*
 * Retrofit interface whose three calls all return HiResponse<Object>. post and get take the full
 * url per call through @Url and send params as a body or as query parameters. uploadImg posts an
 * UploadRequest body to the client's base url itself.
 */
package com.cytavel.sparrow.networkservice;

import com.cytavel.networking.http.core.HiResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SparrowNetworkRequestService {


    /**
     * 普遍请求
     */
    @POST
    Call<HiResponse<Object>> post(@Url String url,
                                            @Body HashMap<String, Object> params);

    /**
     * get请求
     */
    @GET
    Call<HiResponse<Object>> get(@Url String url,
                                    @QueryMap HashMap<String, Object> params);

    /**
     * 上传图片
     */
    @POST(".")
    Call<HiResponse<Object>> uploadImg(
            @Body UploadRequest params);
}
