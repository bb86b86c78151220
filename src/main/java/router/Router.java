package router;

import android.content.Context;
import android.os.Bundle;

/**
 * 路由接口
 * 页面跳转统一封装
 */
public interface Router {

    /**
     * 空tag标识
     */
    String EMPTY_TAG = "";

    /**
     * 空参数对象
     */
    Bundle EMPTY_ARGS = Bundle.EMPTY;

    /**
     * 跳转页面
     *
     * @param context     当前上下文
     * @param url         URL链接
     * @param args        其它参数
     * @param requestCode 请求码
     */
    void navigate(Context context, String url, Bundle args, int requestCode);

    /**
     * 关闭页面
     *
     * @param context   当前上下文
     * @param tag       页面标识
     */
    void dismiss(Context context, String tag);

    /**
     * 打开外部APP
     *
     * @param context   当前上下文
     * @param url       URL链接
     * @param args      其它参数
     */
    void open(Context context, String url, Bundle args);

    /**
     * 跳转页面
     *
     * @param context   当前上下文
     * @param url       URL链接
     * @param args      其它参数
     * @param resultCallback 结果回调
     */
    boolean navigateWithCallback(Context context, String url, Bundle args, ResultCallback resultCallback);
}
