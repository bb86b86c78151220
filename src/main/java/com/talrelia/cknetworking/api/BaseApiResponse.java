/*
 * Generic response envelope of code, typed data and message; unknown JSON fields are ignored.
 */
package com.talrelia.cknetworking.api;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseApiResponse<T> {

    private int code;

    private T data;

    private String msg;
}
