package upload.callback;

import org.jetbrains.annotations.Nullable;

import app.image.model.ImageUrlInfo;

/**
 * 单个图片上传回调
 */
public interface ItemUploadCallback {

    /**
     * 图片上传成功
     */
    void onSuccess(@Nullable ImageUrlInfo image);

    /**
     * 图片上传失败
     */
    void onError(int code, @Nullable String msg);
}
