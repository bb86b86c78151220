package upload.callback;

import com.hb.ride.fileupload.bean.ImageInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片上传回调
 */
public interface ImageUploadCallback {

    /**
     * 图片上传成功
     */
    void onSuccess(@NotNull List<ImageInfo> images);

    /**
     * 图片上传失败
     */
    void onError(int code, @Nullable String msg);
}
