/*
 * Concrete API command that sends an ApiModel over the default socket client. It converts the
 * untyped response data into the model's data class before handing it to an ApiCallback. Each time
 * doRequest runs, it stamps the model with the app version, and with the stored user guid when the
 * model carries a non-empty tag.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.ResponseCallback;
import com.talrelia.cknetworking.socketmanager.SocketManager;
import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.corebundle.net.model.api.ApiModel;
import com.cytavel.corebundle.net.model.api.ApiResponse;

import app.dbaccess.DbAccessorRegistry;
import net.ellazo.ApiCallback;
import app.util.AppVersionUtils;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

public class ApiRequestCommand<Data> extends AbstractApiCommand<ApiResponse> {
    private ApiCallback<Data> listener;
    private ApiModel model;
    private String path;

    public ApiRequestCommand(
        Context context,
        ApiModel model,
        String path,
        boolean validateResponse,
        ApiCallback<Data> listener
    ) {
        super(context, validateResponse, listener);
        this.model = model;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void doRequest(ResponseCallback<ApiResponse> callback) {
        model.setVersion(AppVersionUtils.getAppVersion(context));

        // userId is left unchanged when the tag is empty or no user guid is stored.
        if (!TextUtils.isEmpty(model.getTag())) {
            String userId = DbAccessorRegistry.getInstance().getQuinaryAccessor().getUserGuid();
            if (!TextUtils.isEmpty(userId)) {
                model.setUserId(userId);
            }
        }

        SocketManager.getDefaultNetClient()
            .request(path, model, callback);
    }


    @Override
    protected void onSuccessResult(ApiResponse response) {
        // Results here go straight to the listener on the thread that delivers the response, not
        // through postToMainThread. Nothing is delivered while the listener asks for a retry.
        if (listener != null && !listener.shouldRetry()) {
            Object data = response.getData();
            if (data == null) {
                // Null data counts as a success with a null value only for non-validating
                // commands; otherwise it is reported as error -1.
                if (!validateResponse) {
                    listener.onApiSuccess(null);
                } else {
                    listener.onError(-1, "");
                }
                return;
            }
            Object result = null;
            if (data instanceof Map) {
                try {
                    // A Map is written back to JSON and parsed into getDataClass(), so a parse
                    // failure leaves result null.
                    result = JsonUtils.fromJson(
                        JsonUtils.toJson(data), model.getDataClass()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data instanceof String
                || data instanceof Boolean
                || data instanceof Integer
                || data instanceof Double
                ) {
                // Simple values are handed over as they are
                result = data;
            } else if (data instanceof List) {
                try {
                    // A List takes the same path, serialized through a JSONArray string first.
                    result = JsonUtils.fromJson(
                        new JSONArray(JsonUtils.toJson(data))
                            .toString(), model.getDataClass()
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null result here covers failed conversions and data of any other runtime type,
            // such as a Long; both are reported as error -99.
            if (result == null) {
                listener.onError(-99, "");
            } else {
                listener.onApiSuccess((Data) result);
            }
        }
    }
}
