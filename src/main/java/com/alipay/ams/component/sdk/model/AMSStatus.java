package com.alipay.ams.component.sdk.model;

/**
 * The payment status a result callback reports.
 */
public enum AMSStatus {
    SUCCESS,
    CANCELLED,
    FAIL,
    PENDING,
    PROCESSING
}
