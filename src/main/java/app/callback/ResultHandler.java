package app.callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 返回结果接口
 */
public abstract class ResultHandler {

    /**
     * 成功回调接口
     *
     * @param result 返回数据
     */
    public abstract void onSuccess(@Nullable Map<String, ? extends Object> result);

    /**
     * 失败的回调接口
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    public abstract void onFailure(int errorCode, @NotNull String errorMessage);
}
