package com.cytavel.overseas.allpay.hybrid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class HybridBuildConfig {
  /**
   * Compile-time constants are inlined into callers, so a change needs those callers recompiled.
   */
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.example.overseas.allpay.hybrid";

  public static final String BUILD_TYPE = "release";
}
