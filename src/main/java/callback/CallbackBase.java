package callback;

import org.jetbrains.annotations.NotNull;

/**
 * 回调基类
 */
public  abstract class CallbackBase {

    /**
     * [逻辑处理结束事件]
     */
    public abstract void onComplete();
    /**
     * [错误消息回调函数]
     *
     * @param errorCode  错误码
     * @param errorMsg   错误消息
     */
    public abstract void onError(int errorCode, @NotNull String errorMsg);


}
