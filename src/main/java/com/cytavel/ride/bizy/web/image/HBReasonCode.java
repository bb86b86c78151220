/*
 * Integer failure codes passed to onCaptureOrPickFailed: unknown error or permission denial.
 */
package com.cytavel.ride.bizy.web.image;

public class HBReasonCode {
  // 未知错误
  public static final int FAILED_REASON_OTHER = -1;

  // 权限不足
  public static final int FAILED_REASON_PERMISSION_DENIED = 1;
}
