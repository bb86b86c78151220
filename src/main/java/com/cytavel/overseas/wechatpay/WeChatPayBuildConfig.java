package com.cytavel.overseas.wechatpay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class WeChatPayBuildConfig {
  /**
   * Compile-time constants are inlined into callers; callers must be recompiled after any change.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.example.overseas.wechatpay";

  public static final String BUILD_TYPE = "release";
}
