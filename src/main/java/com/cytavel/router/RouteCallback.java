package com.cytavel.router;

/**
 * 路由回调
 */
public interface RouteCallback {
    /**
     * 路由处理
     */
    void onNext();

    /**
     * 路由流程结束
     *
     * @param n 结果码
     */
    void onComplete(int n);
}
