/*
 * Receives the result of uploading several images: either a non-null list of results, or an error
 * code with an optional message.
 */
package upload.callback;

import java.util.List;

import app.image.model.ImageUrlInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 多图上传回调
 */
public interface ListUploadCallback {

    void onSuccess(@NotNull List<ImageUrlInfo> images);

    void onError(int code, @Nullable String msg);
}
