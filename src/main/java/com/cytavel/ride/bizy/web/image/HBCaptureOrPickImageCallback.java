package com.cytavel.ride.bizy.web.image;

/**
 * 拍照或选取图片的回调接口
 */
public interface HBCaptureOrPickImageCallback {
  /**
   * 选取照片或拍照成功，在本回调中
   * @param photoPath 照片路径
   */
  void onCaptureOrPickSuccess(String photoPath);

  /**
   * 选取照片或拍照失败，在本回调中
   * @param code 失败code，见 {@link HBReasonCode}
   */
  void onCaptureOrPickFailed(@HBFailedReasonCode int code);
}
