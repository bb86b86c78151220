package callback;

/**
 * [设备id结果回调]，结果在主线程回调，获取失败时为null
 */
public interface IdCallback {
    void onResult(String id);
}
