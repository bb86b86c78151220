package callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * [事件监听回调]
 */
public abstract class EventListener {
    /**
     * [正常的回调函数]
     *
     * @param args 参数哈希表
     */
    public abstract void onEvent(@NotNull Map<String, ? extends Object> args);

    /**
     * [错误消息回调函数]
     *
     * @param errorCode  错误码
     * @param errorMsg   错误消息
     */
    public abstract void onError(int errorCode, @NotNull String errorMsg);
}
