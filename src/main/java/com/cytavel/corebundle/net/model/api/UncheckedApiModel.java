/*
 * Model whose commands skip response validation and which names no data class. ApiRequestCommand
 * therefore passes simple values through unchanged and treats null data as a success.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import net.ellazo.ApiCallback;
import net.ellazo.Task;

import org.codehaus.jackson.annotate.JsonIgnore;

public class UncheckedApiModel extends ApiModel<Object> {

    public UncheckedApiModel(String action, String path) {
        super(action, path);
    }

    @Override
    public Class<Object> getDataClass() {
        return null;
    }

    @JsonIgnore
    @Override
    public Task createCommand(Context context, ApiCallback<Object> callback) {
        return buildCommand(context, false, callback);
    }
}
