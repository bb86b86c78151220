package com.cytavel.ride.bizy.web.image;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 调用者传入的回调的错误码，用做异常时的错误码使用，支持拓展
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HBFailedReasonCode {
}
