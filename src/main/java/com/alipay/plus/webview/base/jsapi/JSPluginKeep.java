package com.alipay.plus.webview.base.jsapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a JS API class whose nested Params and Result classes are read by name (canIUse).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface JSPluginKeep {
}
