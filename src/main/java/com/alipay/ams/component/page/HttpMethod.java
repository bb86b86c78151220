package com.alipay.ams.component.page;

/**
 * How a page is loaded: a plain GET or a POST of the page config's postParams.
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST");

    public final String value;

    HttpMethod(String value) {
        this.value = value;
    }
}
