/*
 * Base for API request bodies: each subclass fixes its action in the constructor and names its
 * response class, which stays out of the JSON.
 */
package com.talrelia.cknetworking.api;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseApiRequest<Response extends BaseApiResponse> {

    /**
     * 请求方法标识
     */
    private String action;

    /**
     * 请求版本号
     */
    private String version;

    private String __sysTag;

    protected BaseApiRequest(String action) {
        this.action = action;
    }

    /**
     * Excluded from serialization.
     */
    @JsonIgnore
    public abstract Class<Response> getResponseType();
}
