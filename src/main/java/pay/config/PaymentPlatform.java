package pay.config;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import callback.PaymentCallback;

/**
 * 三方支付平台基类：设置参数与回调后 start 拉起平台，平台结果只回调一次
 */
public abstract class PaymentPlatform {
    @Nullable
    private Map<String, Object> params;
    @Nullable
    private PaymentCallback callback;

    @Nullable
    public Map<String, Object> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    public void setParams(@Nullable Map<String, ?> params) {
        this.params = (Map<String, Object>) params;
    }

    public void setCallback(@Nullable PaymentCallback callback) {
        this.callback = callback;
    }

    public abstract void start(Activity activity);

    /**
     * 放弃本次拉起，之后平台的结果不再回调
     */
    public void release() {
        callback = null;
    }

    protected void notifySuccess(String data) {
        PaymentCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onSuccess(data);
        }
    }

    protected void notifyFailure(int code, String errorMsg) {
        PaymentCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onError(code, errorMsg);
        }
    }
}
