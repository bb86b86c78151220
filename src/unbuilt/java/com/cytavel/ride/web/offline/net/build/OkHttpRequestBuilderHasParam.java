/*
 * Base builder that adds a string parameter map; T is the concrete builder, so chained calls keep
 * its type.
 */
package com.cytavel.ride.web.offline.net.build;

import com.cytavel.ride.web.offline.net.OkHttpClientManager;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilderHasParam<T extends OkHttpRequestBuilderHasParam> extends OkHttpRequestBuilder<T> {
    protected Map<String, String> mParams;

    public OkHttpRequestBuilderHasParam(OkHttpClientManager mapOkHttpManager) {
        super(mapOkHttpManager);
    }

    public T params(Map<String, String> params) {
        this.mParams = params;
        return (T) this;
    }

    /**
     * Creates a LinkedHashMap on first use so parameters keep insertion order; a map given to
     * params is kept by reference and receives later additions.
     */
    public T addParam(String key, String val) {
        if (this.mParams == null) {
            this.mParams = new LinkedHashMap();
        }

        this.mParams.put(key, val);
        return (T) this;
    }
}
